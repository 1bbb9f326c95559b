/*
 * Checks the ranking page of one chat room: three tabs, a first page that lists only that room's
 * entries with the highest value first and the user's nickname, a header background that changes
 * with the selected tab, and a back button that finishes the activity. Entries are added to the
 * server for rooms "r1" and "r2", and the page is opened for "r1".
 */
package com.zenlemex.chatapp.fragments;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.Moments;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomRankFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTheRoomsRankingsWithTheTabsHeaderAndGoesBack() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.get().moments.addUser(new Moments.User("2", "Bob", 1, 25));
        // "r1" gets two entries and "r2" one; the 999 of "r2" must not show on "r1"'s page.
        server.get().moments.addRank("r1", 0, "2", 100);
        server.get().moments.addRank("r1", 0, "3", 300);
        server.get().moments.addRank("r2", 0, "2", 999);

        ChatRoomRankFragment page = Screens.host(ChatRoomRankFragment.Companion.newInstance("r1"));
        ViewGroup tabs = page.requireView().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());
        assertEquals(page.getString(R.string.rank_charm), ((TextView) tabs.getChildAt(1).findViewById(R.id.tvText)).getText().toString());

        ViewPager pager = page.requireView().findViewById(R.id.view_pager);
        RecyclerView rich = pager.getChildAt(0).findViewById(R.id.recyclerView);
        // Only "r1"'s two entries are listed.
        assertEquals(2, rich.getAdapter().getItemCount());
        // 300 is above 100, so user "3"'s entry is first and Bob's second.
        assertEquals("300", ((TextView) rich.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        assertEquals("Bob", ((TextView) rich.getChildAt(1).findViewById(R.id.tvNickName)).getText().toString());

        // Selecting the third tab changes the header: its background is created from
        // bg_family_leadeboard_love.
        tabs.getChildAt(2).performClick();
        Screens.idle();
        Drawable header = page.requireView().findViewById(R.id.vTopBg).getBackground();
        assertEquals(R.drawable.bg_family_leadeboard_love, shadowOf(header).getCreatedFromResId());

        // The back area finishes the hosting activity.
        page.requireView().findViewById(R.id.rlBack).performClick();
        assertTrue(page.requireActivity().isFinishing());
    }
}
