/*
 * Checks the call-log list against calls recorded in the TestServer rule, both when reached from
 * the main screen's tab and when the fragment is hosted alone. Each test routes RxJava io work to
 * the trampoline scheduler so requests finish on the calling thread, and tearDown resets RxJava's
 * hooks. The list is read back through the MultiTypeAdapter's items. The tests cover the entry
 * tab, the empty state, paging of 20 then the remaining 5 newest first, and a refresh interrupted
 * by pausing the fragment.
 */
package com.gj.rong.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.model.CallLogBean;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.lormedex.calridex.activities.ChatMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void mainScreensCallsTabNextToMessagesShowsTheCallLog() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        UserInfoConfig.getInstance().id = "me";
        // A call from "me" to "u1"; the current user id is set to "me" so the call is listed.
        server.get().messages.addCall("me", "u1", "Alice", 30, 1_000_000L);
        ChatMainActivity main = Screens.start(ChatMainActivity.class);
        // The child at index 2 of main_tabs is the call-log tab, checked by its label.
        TextView tab = (TextView) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2);
        assertEquals(main.getString(R.string.tab_call_log), tab.getText().toString());
        tab.performClick();
        Screens.idle();
        // The page shown is whatever fragment sits in main_container after the tab switch.
        View page = main.getSupportFragmentManager().findFragmentById(R.id.main_container).requireView();
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) page.findViewById(R.id.recycleView)).getAdapter()).getItems();
        assertEquals("Alice", ((CallLogBean) items.get(0)).getNickname());
    }

    @Test
    public void showsEmptyThenPagesOfCallsNewestFirst() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        UserInfoConfig.getInstance().id = "me";
        // A call between two other users does not appear, so the list starts empty.
        server.get().messages.addCall("u1", "u2", "Not mine", 30, 2_000_000L);
        CallLogFragment fragment = Screens.host(new CallLogFragment());
        View root = fragment.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.cLEmpty).getVisibility());
        assertEquals(fragment.getString(R.string.one_v_one_empty_no_call_log), ((TextView) root.findViewById(R.id.tvEmpty)).getText().toString());

        // 25 calls stamped 1,000,000 to 1,000,024; newest first puts "User 24" at index 0 and
        // "User 0" last.
        for (int i = 0; i < 25; i++) server.get().messages.addCall("me", "u" + i, "User " + i, i * 30, 1_000_000L + i);
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // One second of looper time lets the refresh and its posted callbacks run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) root.findViewById(R.id.recycleView)).getAdapter()).getItems();
        assertEquals(20, items.size());
        assertEquals("User 24", ((CallLogBean) items.get(0)).getNickname());
        assertEquals(View.GONE, root.findViewById(R.id.cLEmpty).getVisibility());

        // Load-more appends the remaining 5 for 25 in all, with the oldest at index 24.
        refresh.autoLoadmore();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        items = ((MultiTypeAdapter) ((RecyclerView) root.findViewById(R.id.recycleView)).getAdapter()).getItems();
        assertEquals(25, items.size());
        assertEquals("User 0", ((CallLogBean) items.get(24)).getNickname());
    }

    @Test
    public void refreshDisposedByPauseFinishesTheHeader() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        CallLogFragment fragment = Screens.host(new CallLogFragment());
        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.refreshLayout);
        // Lets the first load finish before the refresh under test begins.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoRefresh();
        // Runs just one main-looper task, so the refresh is still in flight when the fragment is
        // paused.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        // Capping the lifecycle at STARTED pauses the fragment; the pending refresh must then
        // still end with the header closed.
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(refresh.isRefreshing());
    }
}
