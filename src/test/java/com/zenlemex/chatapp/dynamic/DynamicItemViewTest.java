/*
 * Checks how a moment card, DynamicItemView, fills itself from data, both inside a
 * DynamicListFragment loaded from the TestServer rule's moments and when bound directly through
 * setData on a card built in the fragment's context. The post helper sets the global current-user
 * id before each publish, so each moment's author is whichever id was set last. The first test
 * swaps RxJava's io scheduler for the trampoline so publishing and loading run inside the calls.
 * tearDown resets the plugins so that swap never reaches later tests.
 */
package com.zenlemex.chatapp.dynamic;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.Moments;
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment;
import com.zenlemex.chatapp.dynamic.interfaces.OnVideoActionListener;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImage;
import com.zenlemex.chatapp.dynamic.model.VideoInfo;
import com.zenlemex.chatapp.dynamic.ui.NineGridLayout;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DynamicItemViewTest {
    /**
     * The rule's server holds the users and moments the screens load; tests reach it through
     * server.get().
     */
    @Rule
    public TestServer server = new TestServer();

    @After
    public void tearDown() {
        // RxJavaPlugins is static, so a handler installed in a test would otherwise stay for the
        // next one.
        RxJavaPlugins.reset();
    }

    private void post(String userId, String content) {
        // The id must be set before publish, because the publish reads whoever is the current user
        // at that moment.
        UserInfoConfig.getInstance().id = userId;
        DynamicSource.getInstance().publish(content).subscribe();
        // Idling before returning lets the publish settle before the next post or screen is made.
        Screens.idle();
    }

    @Test
    public void cardsShowTheServersMomentsAndOpenTheProfile() {
        // With io on the trampoline, the subscribe inside post and the list's load finish within
        // the calls that start them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The last constructor argument is what tvGender shows, "25" in the asserts below.
        Moments.User bob = server.get().moments.addUser(new Moments.User("2", "Bob", 1, 25));
        // vipLvl 2 and isAuth set make ivVipLogo and ivIsAuth visible on Bob's card.
        bob.vipLvl = 2;
        bob.isAuth = true;
        server.get().moments.addUser(new Moments.User("1", "Me", 2, 20));
        post("2", "hi from Bob");
        // Published last, this moment is the newest and takes row 0, leaving Bob's in row 1.
        post("1", "my own moment");

        DynamicListFragment list = Screens.host(DynamicListFragment.newInstance("latest"));
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerView);
        assertEquals(2, recycler.getAdapter().getItemCount());
        DynamicItemView mine = (DynamicItemView) recycler.getChildAt(0);
        DynamicItemView bobs = (DynamicItemView) recycler.getChildAt(1);

        assertEquals("Bob", text(bobs, R.id.tvNickName));
        assertEquals("25", text(bobs, R.id.tvGender));
        assertEquals("hi from Bob", text(bobs, R.id.tvContent));
        assertEquals(View.VISIBLE, bobs.findViewById(R.id.ivVipLogo).getVisibility());
        assertEquals(View.VISIBLE, bobs.findViewById(R.id.ivIsAuth).getVisibility());
        // With no likes yet the count is INVISIBLE, not GONE, so the row keeps its place.
        assertEquals(View.INVISIBLE, bobs.findViewById(R.id.tvLikeCount).getVisibility());
        assertEquals(View.VISIBLE, bobs.findViewById(R.id.btnPickup).getVisibility());
        // One's own moment offers no greeting.
        assertEquals(View.GONE, mine.findViewById(R.id.btnPickup).getVisibility());

        // The avatar tap starts OtherInfoActivity, and Screens.startNext returns it so its user-id
        // extra can be checked against Bob's "2".
        bobs.findViewById(R.id.ivAvatar).performClick();
        Activity profile = Screens.startNext();
        assertTrue(profile instanceof OtherInfoActivity);
        assertEquals("2", profile.getIntent().getStringExtra(OtherInfoActivity.EXTRA_USER_ID));
    }

    /**
     * The media area shows only one of its two parts: a VideoInfo shows rlVideo and hides the
     * grid, and a list of images does the reverse, with one grid item per image.
     */
    @Test
    public void mediaAreaShowsTheVideoOrTheImages() {
        DynamicListFragment list = Screens.host(DynamicListFragment.newInstance("latest"));
        // A card made outside any list and fed only by setData, so no server data and no scheduler
        // swap are needed.
        DynamicItemView card = new DynamicItemView(list.requireContext());
        DynamicBean video = new DynamicBean();
        video.setVideoInfo(new VideoInfo("v1", "http://127.0.0.1:1/v1.jpg"));
        card.setData(video);
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlVideo).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.nineGridLayout).getVisibility());

        DynamicBean images = new DynamicBean();
        // The second image has a null thumb URL and is still counted, so the grid adapter reports
        // 2.
        images.setImages(Arrays.asList(new DynamicImage("a.jpg", "a_s.jpg"), new DynamicImage("b.jpg", null)));
        card.setData(images);
        NineGridLayout grid = card.findViewById(R.id.nineGridLayout);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rlVideo).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // A card that is playing goes on with the next video it shows when autoplay is on.
        StringBuilder played = new StringBuilder();
        // The listener records every path given to playVideo; renderModeChanged does nothing here.
        card.setVideoActionListener(new OnVideoActionListener() {
            public void playVideo(String path) { played.append(path); }
            public void renderModeChanged(int mode, String key) { }
        });
        card.setAutoStartPlay(true);
        // played stays empty after startPlay on v1; only the rebind with v2 that follows appends,
        // so the result is exactly "v2".
        card.startPlay();
        video.setVideoInfo(new VideoInfo("v2", "http://127.0.0.1:1/v2.jpg"));
        card.setData(video);
        assertEquals("v2", played.toString());
    }

    /**
     * A TYPE_USER_INFO card hides tvContent for a bean without content, so a later bind with
     * content has to make it VISIBLE again, not only hide it.
     */
    @Test
    public void fullTextCardShowsTextAgainAfterAMomentWithout() {
        DynamicListFragment list = Screens.host(DynamicListFragment.newInstance("latest"));
        DynamicItemView card = new DynamicItemView(list.requireContext());
        card.setType(DynamicItemView.TYPE_USER_INFO);
        card.setData(new DynamicBean());
        assertEquals(View.GONE, card.findViewById(R.id.tvContent).getVisibility());
        DynamicBean text = new DynamicBean();
        text.setContent("hello");
        card.setData(text);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvContent).getVisibility());
    }

    /**
     * Reads the text of the TextView with the given id inside a card.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
