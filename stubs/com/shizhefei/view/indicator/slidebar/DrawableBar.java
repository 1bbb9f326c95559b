// Stand-in for ViewPagerIndicator's DrawableBar (com.shizhefei.view.indicator.slidebar): a drawable under the current tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Centres the drawable at the strip's bottom, 4 px tall without an intrinsic height.
 */
public class DrawableBar implements ScrollBar {
    private final Drawable drawable;

    public DrawableBar(Context context, int drawableId) {
        drawable = context.getResources().getDrawable(drawableId);
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int height) {
        int w = drawable.getIntrinsicWidth() > 0 ? Math.min(drawable.getIntrinsicWidth(), right - left) : right - left;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 4;
        int l = left + (right - left - w) / 2;
        drawable.setBounds(l, height - h, l + w, height);
        drawable.draw(canvas);
    }
}
