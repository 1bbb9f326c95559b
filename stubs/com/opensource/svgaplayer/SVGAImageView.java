/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served): an ImageView that
 * keeps the playing state; it renders no SVGA frames.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;

    public SVGAImageView(Context context) { this(context, null); }

    public SVGAImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean isAnimating() { return animating; }

    /**
     * Only sets the flag; SVGAPlayer plays frames.
     */
    public void startAnimation() { animating = true; }

    public void stopAnimation() { animating = false; }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) setImageDrawable(null);
    }
}
