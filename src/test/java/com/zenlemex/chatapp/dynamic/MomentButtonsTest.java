/*
 * Drives the buttons on moment cards against the server's moments: like and unlike with their
 * counts and the hot tab's order, follow and unfollow from the detail page, delete of one's own
 * moment, the greeting button, video play, and opening pictures by real touch events. setUp adds
 * three users, makes "1" the current user and puts io on the trampoline so each load runs inside
 * its call. tearDown resets RxJava and stops the shared VideoPlayerManager so a video started in
 * one test does not play on into the next. Each list(tab) call hosts a new fragment, which loads
 * from the server and so shows the server's state after earlier taps.
 */
package com.zenlemex.chatapp.dynamic;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.Moments;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicImageActivity;
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment;
import com.zenlemex.chatapp.dynamic.ui.NineGridLayout;
import com.zenlemex.chatapp.friends.VideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentButtonsTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * The server's moment store, kept so tests can add users and posts directly.
     */
    private Moments moments;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        moments = server.get().moments;
        moments.addUser(new Moments.User("1", "Me", 1, 30));
        moments.addUser(new Moments.User("2", "Bob", 1, 25));
        moments.addUser(new Moments.User("3", "Amy", 2, 22));
        // Moments added for "1" count as one's own: no greeting, no Follow, and a delete button.
        UserInfoConfig.getInstance().id = "1";
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        VideoPlayerManager.INSTANCE.stop();
    }

    @Test
    public void likesAndFollowsAreKeptOnTheServer() {
        // Amy's is added later, so it is newer and takes row 0, with Bob's in row 1.
        moments.add("2", "from Bob");
        moments.add("3", "from Amy");
        RecyclerView list = list("latest");
        View amy = list.getChildAt(0), bob = list.getChildAt(1);
        click(amy, R.id.llLike);
        click(bob, R.id.llLike);
        // Each like is stored once on the server, and each card shows a count of 1.
        assertEquals("1", text(list.getChildAt(0), R.id.tvLikeCount));
        assertEquals("1", text(list.getChildAt(1), R.id.tvLikeCount));
        // A second tap takes the like back; the hot tab puts the liked moment first.
        click(list.getChildAt(0), R.id.llLike);
        // The unliked count goes back to INVISIBLE; Bob's moment keeps its like, so the hot tab
        // ranks it first.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tvLikeCount).getVisibility());
        assertEquals("from Bob", text(list("hot").getChildAt(0), R.id.tvContent));

        // Follow is on the detail page's card; the second tap unfollows.
        click(list.getChildAt(1), R.id.tvContent);
        // Tapping Bob's content opens DynamicDetailActivity, whose list holds his card at row 0.
        Activity detail = Screens.startNext();
        assertTrue(detail instanceof DynamicDetailActivity);
        View card = ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0);
        // Following Bob makes his moment the only item in a newly loaded follow tab; the second
        // tap on the same card empties it.
        click(card, R.id.ivFollow);
        RecyclerView following = list("follow");
        assertEquals(1, following.getAdapter().getItemCount());
        assertEquals("from Bob", text(following.getChildAt(0), R.id.tvContent));
        click(card, R.id.ivFollow);
        assertEquals(0, list("follow").getAdapter().getItemCount());
    }

    @Test
    public void cardButtonsOpenTheirPagesAndPlayTheVideo() {
        // Six moments from Amy, then her video, then Bob's pictures make eight rows; Bob's is
        // newest (row 0) and Amy's video is row 1.
        for (int i = 0; i < 6; i++) moments.add("3", "Amy " + i);
        Map<String, String> video = new HashMap<>();
        video.put("key", "http://127.0.0.1:1/v.mp4");
        // add returns the moment's map; a "videoInfo" map with a "key" URL makes it a video
        // moment.
        moments.add("3", "Amy's video").put("videoInfo", video);
        List<Map<String, String>> images = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            Map<String, String> image = new HashMap<>();
            image.put("imgUrl", "http://127.0.0.1:1/" + name + ".jpg");
            image.put("thumbUrl", "http://127.0.0.1:1/" + name + "_s.jpg");
            images.add(image);
        }
        // Each image map gives imgUrl, the URL the picture page must receive, and thumbUrl.
        moments.add("2", "Bob's pictures").put("images", images);
        RecyclerView list = list("latest");
        View bob = list.getChildAt(0), amy = list.getChildAt(1);

        // Each picture shows square at first display and a finger's tap opens its page, also after the list
        // scrolled away and back, a rebind, or a tap on another card's video.
        assertPicturesOpen(bob);
        // Position 7 is the last of the eight rows, so row 0 leaves the screen and is bound again
        // on the way back.
        list.scrollToPosition(7);
        Screens.idle();
        list.scrollToPosition(0);
        Screens.idle();
        assertPicturesOpen(list.getChildAt(0));
        // A like rebinds Bob's card in place, after which the pictures must still open.
        click(bob, R.id.llLike);
        assertPicturesOpen(list.getChildAt(0));
        // The comment button opens the detail page, whose card hides llBasicInfo and still opens
        // its pictures.
        click(bob, R.id.llComment);
        Activity detail = Screens.startNext();
        View card = ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("Bob's pictures", text(card, R.id.tvContent));
        assertEquals(View.GONE, card.findViewById(R.id.llBasicInfo).getVisibility());
        assertPicturesOpen(card);

        // The pickup ignores a tap within 0.5 s of the last guarded tap, kept across tests.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(1));
        // An hour of looper time is far past the 0.5 s window, so this tap gets through.
        click(amy, R.id.btnPickup);
        Activity chat = Screens.startNext();
        // The chat screen receives an IMUserInfo whose uid is Amy's "3".
        assertEquals("3", ((IMUserInfo) chat.getIntent().getSerializableExtra(RongConversationActivity.EXTRA_USER)).uid);

        click(amy, R.id.rlVideo);
        // Tapping Amy's video area plays her URL through VideoPlayerManager and hides the play
        // button ivButton on her card, while Bob's pictures in row 0 still open.
        assertEquals("http://127.0.0.1:1/v.mp4", VideoPlayerManager.INSTANCE.getCurrentVideoUrl());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ivButton).getVisibility());
        assertPicturesOpen(list.getChildAt(0));
    }

    @Test
    public void ownMomentIsDeleted() {
        moments.add("2", "from Bob");
        moments.add("1", "mine");
        RecyclerView list = list("latest");
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ivDeleteDynamic).getVisibility());
        // The detail card of one's own moment offers no Follow.
        click(list.getChildAt(0), R.id.tvContent);
        View card = ((RecyclerView) Screens.startNext().findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(View.GONE, card.findViewById(R.id.ivFollow).getVisibility());
        click(list.getChildAt(0), R.id.ivDeleteDynamic);
        // The deleted moment leaves both the shown list and a newly loaded latest tab with only
        // Bob's.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list("latest").getAdapter().getItemCount());
    }

    /**
     * Hosts a new DynamicListFragment for the tab and returns its RecyclerView, loaded at that
     * time from the server.
     */
    private static RecyclerView list(String tab) {
        return Screens.host(DynamicListFragment.newInstance(tab)).requireView().findViewById(R.id.recyclerView);
    }

    /**
     * Idles after the click so any server call and rebind it started have finished before the
     * asserts.
     */
    private static void click(View card, int id) {
        card.findViewById(id).performClick();
        Screens.idle();
    }

    /**
     * For each of the two cells: checks that it has a positive, square size, sends a down and an
     * up 10 px inside it through the root view so the touch is routed as a finger's would be, then
     * waits a second of looper time so any delayed handling of the tap runs. The next started
     * activity must be DynamicImageActivity with the image URL, built from 'a' + i, so cell 0
     * gives a.jpg and cell 1 gives b.jpg.
     */
    private static void assertPicturesOpen(View card) {
        NineGridLayout grid = card.findViewById(R.id.nineGridLayout);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            assertTrue(cell.getHeight() > 0 && cell.getHeight() == cell.getWidth());
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // getLocationInWindow gives the cell's window coordinates, which the root view's
                // dispatch uses; downTime and eventTime are the same instant.
                cell.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 10, at[1] + 10, 0));
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity picture = Screens.startNext();
            assertTrue(picture instanceof DynamicImageActivity);
            assertEquals("http://127.0.0.1:1/" + (char) ('a' + i) + ".jpg", picture.getIntent().getStringExtra(DynamicImageActivity.EXTRA_URL));
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
