// Stand-in for ViewPagerIndicator's OnTransitionTextListener (com.shizhefei.view.indicator.transition):
// blends a tab's text colour and size between unselected and selected.
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Blends each colour channel linearly by the select percent. Text size, in sp, is blended only
 * after setSize has set a positive selected size.
 */
public abstract class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor = Color.BLACK;
    private int unSelectColor = Color.GRAY;
    private float selectSize = -1;
    private float unSelectSize = -1;

    public abstract TextView getTextView(View tabItemView, int position);

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        if (selectSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static int blend(int from, int to, float p) {
        return Color.argb(mix(Color.alpha(from), Color.alpha(to), p), mix(Color.red(from), Color.red(to), p),
                mix(Color.green(from), Color.green(to), p), mix(Color.blue(from), Color.blue(to), p));
    }

    private static int mix(int a, int b, float p) {
        return Math.round(a + (b - a) * p);
    }
}
