/*
 * Checks the moments home page, HomeDynamicFragment: its three tabs, a post button that refuses to
 * open the editor while a publish is still running, and the remind dot on the first tab. The dot
 * appears once a newer moment exists than the list shows and clears on a ClearRemindEvent. One
 * test hosts the page alone. The other publishes through ReleaseDynamicActivity and then reaches
 * the page through ChatMainActivity's tabs, as a user would.
 */
package com.zenlemex.chatapp.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.model.UserInfoConfig;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.Moments;
import com.lormedex.calridex.activities.ChatMainActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.event.ClearRemindEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeDynamicFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void tabsAndPostButtonWaitWhileAMomentIsPublishing() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch, so the release request stays unanswered and the publish
        // stays in progress while the button is tapped.
        server.get().on("/dynamic/release", request -> {
            answer.await();
            return null;
        });
        HomeDynamicFragment page = Screens.host(new HomeDynamicFragment());
        ViewGroup tabs = page.requireView().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());
        // The first tab's label is compared with a literal string set in the test.
        assertEquals("最新", ((TextView) tabs.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        View post = page.requireView().findViewById(R.id.tvReleaseDynamic);

        // Empty callbacks mean neither the result nor an error of this publish can throw into the
        // test.
        Disposable publishing = DynamicSource.getInstance().publish("first").subscribe(b -> { }, e -> { });
        post.performClick();
        // While the publish runs, the tap only shows the wait toast and starts no activity.
        assertEquals(page.getString(R.string.current_dynamic_publishing_please_wait), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Disposing ends the publish as DynamicSource sees it, and countDown frees the blocked
        // server handler so it does not hang.
        publishing.dispose();
        answer.countDown();

        post.performClick();
        // Once nothing is publishing, the same tap opens the editor.
        assertTrue(Screens.startNext() instanceof ReleaseDynamicActivity);
    }

    @Test
    public void mainScreenShowsTheMomentsAndRemindsOfNewOnes() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.get().moments.addUser(new Moments.User("2", "Amy", 2, 22));
        UserInfoConfig.getInstance().id = "2";
        // Publishing through the editor: text typed into etContent and a tap on tvRelease post the
        // moment and finish the activity.
        ReleaseDynamicActivity release = Screens.start(ReleaseDynamicActivity.class);
        ((EditText) release.findViewById(R.id.etContent)).setText("hello");
        release.findViewById(R.id.tvRelease).performClick();
        Screens.idle();
        assertTrue(release.isFinishing());

        // On the main screen, the child at index 3 of main_tabs is tapped, which puts the moments
        // page into main_container.
        ChatMainActivity main = Screens.start(ChatMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        Screens.idle();
        HomeDynamicFragment page = (HomeDynamicFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ViewPager pages = page.requireView().findViewById(R.id.viewpagerDynamic);
        RecyclerView list = pages.getChildAt(0).findViewById(R.id.recyclerView);
        // The pager's first page is the list, showing the one moment just posted.
        assertEquals(1, list.getAdapter().getItemCount());
        // The list shown is the newest: nothing to remind of.
        View remind = ((ViewGroup) page.requireView().findViewById(R.id.tab_layout)).getChildAt(0).findViewById(R.id.vRemind);
        assertEquals(View.GONE, remind.getVisibility());

        // A second moment is published after the list has loaded; onTabSelected makes the page
        // check again, and the dot turns on.
        DynamicSource.getInstance().publish("again").subscribe();
        page.onTabSelected();
        Screens.idle();
        assertEquals(View.VISIBLE, remind.getVisibility());

        // The event goes through the default EventBus; idling lets its delivery and the view
        // change run before the check.
        EventBus.getDefault().post(new ClearRemindEvent());
        Screens.idle();
        assertEquals(View.GONE, remind.getVisibility());
    }
}
