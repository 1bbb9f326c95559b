/*
 * Shows the Bitmap of an EffectComposition set through setConfig. The bitmap sits in a full-size
 * ImageView that is created on the first startEffect and then reused. The composition must be set
 * before startEffect.
 */
package com.gj.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Shows a loaded effect over its area until stopped. */
public class GJEffectView extends FrameLayout {
    private EffectComposition composition;
    private ImageView frameView;

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(EffectComposition composition) {
        this.composition = composition;
    }

    public void startEffect(EffectConfig config) {
        // Without a composition, startEffect does nothing.
        if (composition == null) return;
        if (frameView == null) {
            frameView = new ImageView(getContext());
            addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        frameView.setScaleType(config.scaleType);
        frameView.setImageBitmap(composition.frame);
    }

    public void stopEffect() {
        // Only the picture is cleared; the ImageView stays for the next start.
        if (frameView != null) frameView.setImageDrawable(null);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Dropping the reference makes the next startEffect create and add a fresh ImageView.
        frameView = null;
    }
}
