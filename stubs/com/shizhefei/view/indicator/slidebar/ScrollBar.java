// Stand-in for ViewPagerIndicator's scroll bar (com.shizhefei.view.indicator.slidebar.ScrollBar).
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    /** Draws the bar under the tab that spans left..right of a strip of the given height. */
    void draw(Canvas canvas, int left, int right, int height);
}
