package com.zenlemex.chatapp.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.Moments;
import com.lormedex.calridex.common.ChatLocalConfig;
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
        server.get().on("/dynamic/release", request -> {
            answer.await();
            return null;
        });
        HomeDynamicFragment page = Screens.host(new HomeDynamicFragment());
        ViewGroup tabs = page.requireView().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Latest", ((TextView) tabs.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        View post = page.requireView().findViewById(R.id.tvReleaseDynamic);

        Disposable publishing = DynamicSource.getInstance().publish("first").subscribe(b -> { }, e -> { });
        post.performClick();
        assertEquals(page.getString(R.string.current_dynamic_publishing_please_wait), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        publishing.dispose();
        answer.countDown();

        post.performClick();
        assertTrue(Screens.startNext() instanceof ReleaseDynamicActivity);
    }

    @Test
    public void newMomentsRemindShowsOnTabSelectAndClears() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.get().moments.addUser(new Moments.User("2", "Amy", 2, 22));
        UserInfoConfig.getInstance().id = "2";
        ReleaseDynamicActivity release = Screens.start(ReleaseDynamicActivity.class);
        ((EditText) release.findViewById(R.id.etContent)).setText("hello");
        release.findViewById(R.id.tvRelease).performClick();
        Screens.idle();
        assertTrue(release.isFinishing());

        HomeDynamicFragment page = Screens.host(new HomeDynamicFragment());
        View remind = ((ViewGroup) page.requireView().findViewById(R.id.tab_layout)).getChildAt(0).findViewById(R.id.vRemind);
        assertEquals(View.GONE, remind.getVisibility());
        page.onTabSelected();
        Screens.idle();
        assertTrue(ChatLocalConfig.getInstance().getLatestRemindTimestamp() > 0);
        assertEquals(View.VISIBLE, remind.getVisibility());

        EventBus.getDefault().post(new ClearRemindEvent());
        Screens.idle();
        assertEquals(View.GONE, remind.getVisibility());
    }
}
