/*
 * Checks the route from a user id to that user's profile screen and then to the basic-info screen.
 * A user with two info entries is registered on the TestServer rule, the profile is opened through
 * ARouter with that id, and the shown nickname is checked. A tap then opens the info screen, whose
 * title, row count and second row are checked, and whose back control must finish it. Each step
 * relies on the activity the step before it started, so they must run in this order.
 */
package com.zenlemex.chatapp.friends.otheruser;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.Moments;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @After
    public void tearDown() {
        // Clears the io scheduler hook the test installs, so the trampoline does not carry over to
        // later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void routeOpensTheUsersProfileAndItsBasicInfo() {
        // The trampoline scheduler runs io-scheduled work at once on the calling thread, so the
        // user load is done before the views are read.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.get().moments.addUser(new Moments.User("2", "Bob", 1, 25).info("Height", "180cm").info("Job", "Pilot"));

        // The extra carries "2", the same id the user was registered under above.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString(OtherInfoActivity.EXTRA_USER_ID, "2").navigation();
        Activity profile = Screens.startNext();
        assertTrue(profile instanceof OtherInfoActivity);
        assertEquals("Bob", ((TextView) profile.findViewById(R.id.tvNickName)).getText().toString());

        profile.findViewById(R.id.tvBaseInfo).performClick();
        Activity info = Screens.startNext();
        assertTrue(info instanceof OtherBaseInfoActivity);
        assertEquals(info.getString(R.string.info_tag), ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rows = info.findViewById(R.id.recyclerView);
        // Two info entries were registered, so there are two rows; row index 1 is the second
        // entry, whose content is "Pilot".
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Pilot", ((TextView) rows.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        info.findViewById(R.id.rlBack).performClick();
        assertTrue(info.isFinishing());
    }
}
