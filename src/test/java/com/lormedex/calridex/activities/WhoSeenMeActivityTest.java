/*
 * Opens the who-saw-me page through its ARouter path, starts the intent the router recorded,
 * checks the page's title text, and clicks back, which must finish the page.
 */
package com.lormedex.calridex.activities;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WhoSeenMeActivityTest {
    @Test
    public void opensThroughItsRouteAndGoesBack() {
        // The router only records the start request here; Screens.startNext takes that intent and
        // starts the activity.
        ARouter.getInstance().build("/chat/WhoSeenMeActivity").navigation();
        Activity page = Screens.startNext();
        assertTrue(page instanceof WhoSeenMeActivity);
        assertEquals("他们喜欢我", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        page.findViewById(R.id.rlBack).performClick();
        assertTrue(page.isFinishing());
    }
}
