/*
 * Checks the view helpers: that single-click listeners drop clicks within their threshold, that
 * visible, enabled and limit behave as expected, and that five result codes differ from each
 * other.
 */
package com.lormedex.calridex.common;

import android.view.View;


import com.lormedex.calridex.sound.model.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    @Test
    public void clicksWithinTheThresholdAreDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        // Moves the clock 10 s ahead before any click, so the first click is not within 600 ms of
        // the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The listener is a Kotlin function returning Unit, so the Java lambda must return
        // something; null is returned.
        ViewUtilsKt.setOnSingleClickListener(view, 600L, v -> { clicks[0]++; return null; });
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        // 601 ms is past the 600 ms threshold, so the third click counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(601));
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void visibilityAndLimit() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewUtils.setVisible(view, false);
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(ViewUtilsKt.isVisibility(view));
        ViewUtilsKt.setVisible(view, true);
        assertTrue(ViewUtilsKt.isVisibility(view));
        ViewUtils.setEnabled(view, false);
        assertFalse(view.isEnabled());
        assertEquals(4, ViewUtilsKt.limit(9, 1, 4));
        // The three asserts fit taking the larger of the value and the second argument, then the
        // smaller of that and the third: 5, 4, 3 gives 5, then 3.
        assertEquals(3, ViewUtilsKt.limit(5, 4, 3));
        assertEquals(2, ViewUtilsKt.limit(2, 1, 4));
    }

    @Test
    public void resultCodesAreDistinct() {
        // The set keeps only distinct values, so a size of 5 means no two of the five codes are
        // equal.
        assertEquals(5, new HashSet<>(Arrays.asList(ResultCode.CODE_BUY, ResultCode.CODE_FEE, ResultCode.CODE_NOT_IN_ROOM,
                ResultCode.CODE_NO_ENOUGH_MONEY, ResultCode.CODE_SHOULD_CONFIRM)).size());
    }
}
