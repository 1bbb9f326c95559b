/*
 * Checks that the push-jump activity opens the page named by a push's "path" field and then
 * finishes. The push reaches it in three ways: as JSON in the intent's data URI, as a
 * "JMessageExtra" string on a later intent to the same instance, or as JPush's own extra and
 * message id. RxJava's io scheduler is swapped for a trampoline before each test, so work the
 * activity sends to io runs at once on the calling thread and the asserts see its result.
 */
package com.lormedex.calridex.activities;

import android.content.Intent;
import android.net.Uri;

import com.liaotian.jiaoyou.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemPushJumpActivityTest {
    /**
     * Push JSON with two slots, filled in order with the message id and the page path.
     */
    private static final String PUSH = "{\"msg_id\":\"%s\",\"rom_type\":2,\"n_title\":\"T\",\"n_content\":\"C\","
            + "\"n_extras\":{\"path\":\"%s\"}}";

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The list of opened message ids is static and outlives one test, so it is cleared to let
        // the assert at 204 see only this test's ids.
        JPushInterface.openedMsgIds.clear();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Each call takes the next recorded start off the queue, so two calls see two different
     * starts; null when the app started nothing more.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void vendorPushOpensItsPageAndASecondPushIsHandledAsItself() {
        Intent first = new Intent().setData(Uri.parse(String.format(PUSH, "m1", "/chat/WhoSeenMeActivity")));
        ActivityController<SystemPushJumpActivity> c =
                Robolectric.buildActivity(SystemPushJumpActivity.class, first).setup();
        assertEquals(WhoSeenMeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(c.get().isFinishing());

        // The second push goes to the same live instance, and idling the main looper lets anything
        // it posted run before the asserts.
        c.newIntent(new Intent().putExtra("JMessageExtra", String.format(PUSH, "m2", "/chat/WhoSeenMeActivity")));
        Screens.idle();
        assertEquals(WhoSeenMeActivity.class.getName(), started().getComponent().getClassName());
        // Both ids were reported, in the order the pushes came.
        assertEquals(Arrays.asList("m1", "m2"), JPushInterface.openedMsgIds);
    }

    @Test
    public void jpushExtrasAreTheMessage() {
        Intent intent = new Intent().putExtra("cn.jpush.android.EXTRA", "{\"path\":\"/chat/WhoSeenMeActivity\"}")
                .putExtra("cn.jpush.android.MSG_ID", "m3");
        ActivityController<SystemPushJumpActivity> c = Robolectric.buildActivity(SystemPushJumpActivity.class, intent).setup();
        Intent opened = started();
        assertEquals(WhoSeenMeActivity.class.getName(), opened.getComponent().getClassName());
        // The JPush message id is passed on to the opened page as its "msgId" extra.
        assertEquals("m3", opened.getStringExtra("msgId"));
        assertTrue(c.get().isFinishing());

        // Extras of neither kind: nothing opens and nothing crashes.
        Robolectric.buildActivity(SystemPushJumpActivity.class, new Intent().putExtra("other", "x")).setup();
        // null here means no activity was started at all.
        assertNull(started());
    }
}
