/*
 * Drives the match tab of the main screen under Robolectric, with the TestServer rule supplying
 * video-date rows and the panels for user "her". setUp pins io work to the calling thread, logs in
 * as "her" and moves the main-looper clock forward. Each test registers data on the server before
 * openMatchTab, because the fragment reads the data when the tab opens. Rows are built straight
 * from the adapter by row(), clicks go through click() so the fast-click guard accepts them, and
 * started screens are read back one at a time from the recorded intents.
 */
package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.room.RoomChatActivity;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.lormedex.calridex.activities.ChatMainActivity;
import com.lormedex.calridex.activities.WebActivity;
import com.zenlemex.chatapp.friends.FriendsListsTest;
import com.zenlemex.chatapp.friends.model.FemalePanels;
import com.zenlemex.chatapp.friends.model.Guide;
import com.zenlemex.chatapp.friends.model.Statistics;
import com.zenlemex.chatapp.friends.model.StatisticsItem;
import com.zenlemex.chatapp.friends.model.Task;
import com.zenlemex.chatapp.friends.model.VideoDateBean;
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity;
import com.zenlemex.chatapp.match.fragment.MatchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The match page (MatchFragment): video dating and the female panels, fed by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MatchPageTest {
    /**
     * Static so the count survives the fresh instance JUnit makes for each test; each setUp raises
     * it by one, so the clock moves 1, 2, 3… minutes.
     */
    private static int run;
    @Rule
    public TestServer server = new TestServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // "her" is the key the female panels are stored under in the panel tests, so the panels
        // only show for this user.
        UserInfoConfig.getInstance().id = "her";
        AppLocalConfig.getInstance().setLoggedIn(true);
        // The fast-click guard keeps the last tap time across tests: move the clock on past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++run));
        FriendsListsTest.endCall();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Fixed age and height, and a nickname derived from the uid: uid "p" gives "nick-p", which the
     * first test reads back. The playing flag and rid decide whether a tap opens the room or the
     * detail page.
     */
    private static VideoDateBean dater(String uid, boolean playing, String rid) {
        VideoDateBean b = new VideoDateBean();
        b.uid = uid;
        b.nickname = "nick-" + uid;
        b.age = 22;
        b.isPlaying = playing;
        b.rid = rid;
        b.height = "168cm";
        return b;
    }

    /** The app's main screen with its match tab picked. */
    private MatchFragment openMatchTab() {
        ChatMainActivity main = Screens.start(ChatMainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // The tab is found by its label text rather than by index, and every child with that label
        // is clicked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (app.getString(R.string.tab_match).equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Lets the tab switch finish so the fragment is in main_container when it is looked up.
        Screens.idle();
        return (MatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Creates and binds a holder straight from the adapter, so any position can be checked even if
     * it is not laid out. Position 0 is the one-minute reward row, so the daters start at position
     * 1.
     */
    private static View row(MatchFragment f, int pos) {
        RecyclerView rv = f.requireView().findViewById(R.id.rvVideoDate);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static void click(View v) {
        // Moving the clock one second before the tap keeps two taps in a row clear of the
        // fast-click guard; the idle afterwards runs posted work such as dialogs and activity
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call takes the next recorded intent off the queue, so calls must match the order
        // the screens were started in.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void datingRowsOpenRoomOrDetail() {
        // "p" is live in room "r9" and lands at position 1; "q" is not live, has no room, and
        // lands at position 2.
        server.get().friends.videoDate.addAll(Arrays.asList(dater("p", true, "r9"), dater("q", false, null)));
        MatchFragment f = openMatchTab();

        View live = row(f, 1);
        assertEquals("nick-p", text(live, R.id.tvNickname));
        assertEquals("168cm", text(live, R.id.tvInfo));
        assertEquals(View.VISIBLE, live.findViewById(R.id.tvLive).getVisibility());
        click(live);
        Intent room = nextStarted();
        assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r9", room.getStringExtra("roomId"));

        click(row(f, 2));
        Intent detail = nextStarted();
        assertEquals(VideoDateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Builds the detail page from the recorded intent, so it sees exactly the extras the row
        // passed.
        VideoDateDetailActivity page = Robolectric.buildActivity(VideoDateDetailActivity.class, detail).setup().get();
        assertEquals("nick-q", text(page.getWindow().getDecorView(), R.id.tvNickname));
    }

    @Test
    public void datingCallAsksPermissionsThenCalls() {
        server.get().friends.videoDate.add(dater("caller-target", false, null));
        MatchFragment f = openMatchTab();

        click(row(f, 1).findViewById(R.id.ivVideo));
        // The request code is read back from the shadow rather than assumed; the result reports
        // audio as granted (0) and camera as denied (-1), which brings up the no-mic-or-camera
        // dialog.
        int code = shadowOf(f.requireActivity()).getLastRequestedPermission().requestCode;
        f.requireActivity().onRequestPermissionsResult(code,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new int[]{0, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.call_no_mic_camera_permission),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));

        // The next tap shows the rationale and asks again; a grant then starts the call.
        ReflectionHelpers.setField(f.requireActivity(), "mHasCurrentPermissionsRequest", false); // as Android's own result does
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(row(f, 1).findViewById(R.id.ivVideo));
        int again = shadowOf(f.requireActivity()).getLastRequestedPermission().requestCode;
        // Both permissions are granted on the shadow app as well, and the result array below
        // reports 0 for both.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        f.requireActivity().onRequestPermissionsResult(again,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void oneMinuteRewardRowLeadsTheList() {
        MatchFragment f = openMatchTab();
        String tips = text(row(f, 0), R.id.tvOneMinTips);
        // The tips text must start with the expected prefix and contain no "<" in what is shown.
        assertTrue(tips, tips.startsWith("通话满1分钟") && !tips.contains("<"));
    }

    /**
     * pos2 is left null, which the statistics test expects to hide; pos3 has one item and pos4 has
     * two. The guide is at 40 with three tasks of types 1 to 3, and there are two warnings.
     */
    private FemalePanels panels() {
        Statistics s = new Statistics();
        s.pos1 = new Statistics.Pos();
        s.pos1.name = "Calls";
        s.pos1.value = "12";
        s.pos1.tips = "Calls this week";
        s.pos3 = tab("Today", item("5", 1, "Answered"));
        s.pos4 = tab("Week", item("30", 3, "Answered"), item("2", 2, "Missed"));
        Guide g = new Guide();
        g.progress = 40;
        g.taskList = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Task t = new Task();
            t.type = i;
            t.title = "task " + i;
            g.taskList.add(t);
        }
        FemalePanels p = new FemalePanels();
        p.statistics = s;
        p.guide = g;
        p.warnings = new ArrayList<>(Arrays.asList("Be safe", "No money transfers"));
        return p;
    }

    private static Statistics.Tab tab(String title, StatisticsItem... items) {
        Statistics.Tab t = new Statistics.Tab();
        t.title = title;
        t.list = Arrays.asList(items);
        return t;
    }

    private static StatisticsItem item(String value, int level, String name) {
        StatisticsItem x = new StatisticsItem();
        x.value = value;
        x.level = level;
        x.name = name;
        return x;
    }

    @Test
    public void statisticsCardNumbersPopupAndTabs() {
        server.get().friends.femalePanels.put("her", panels());
        View root = openMatchTab().requireView();

        assertEquals("12", text(root, R.id.vValuePos1));
        // pos2 was never set, so its card is GONE.
        assertEquals(View.GONE, root.findViewById(R.id.vPos2).getVisibility());
        click(root.findViewById(R.id.vExplanation1));
        assertEquals("Calls this week", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));

        ViewGroup items = root.findViewById(R.id.vHorizontalItems);
        // At first the one-item pos3 tab is shown, so only the first slot holds a value and the
        // second is GONE. Clicking pos4 fills the second slot with "2", drawn in the colour
        // checked for that item, whose level is 2.
        assertEquals("5", ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, items.getChildAt(1).getVisibility());
        click(root.findViewById(R.id.vPos4));
        TextView second = (TextView) ((ViewGroup) items.getChildAt(1)).getChildAt(0);
        assertEquals("2", second.getText().toString());
        assertEquals(Color.parseColor("#FF9500"), second.getCurrentTextColor());
        assertTrue(root.findViewById(R.id.vPos4).isSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.vIndicatorPos4).getVisibility());
    }

    @Test
    public void taskPanelFoldsAndRunsTasks() {
        server.get().friends.femalePanels.put("her", panels());
        View root = openMatchTab().requireView();
        RecyclerView list = root.findViewById(R.id.vVideoDateTaskList);

        // Progress 40 shows as 40% in the subtitle. The folded list shows 2 of the 3 tasks;
        // unfolding shows all 3 and turns the toggle label into task_fold_list.
        assertEquals("已完成 40%", text(root, R.id.vSubtitle));
        assertEquals(2, list.getAdapter().getItemCount());
        click(root.findViewById(R.id.vShowMoreParent));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.task_fold_list), text(root, R.id.vShowMore));

        // Position 2 is the third task, of type 3, which is why the opened URL ends in type=3.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(holder, 2);
        click(holder.itemView);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL).endsWith("/h5/task?type=3"));
    }

    @Test
    public void warningPanelListsWarningsAndOpensCustomerService() {
        View root = openMatchTab().requireView();
        // With no panels registered, the warnings' parent is GONE. The panels are then added and
        // the tab is opened again on a new main screen, so the new fetch sees them.
        assertEquals(View.GONE, ((View) root.findViewById(R.id.vVideoDateWarning).getParent()).getVisibility());

        server.get().friends.femalePanels.put("her", panels());
        root = openMatchTab().requireView();
        ViewGroup warnings = root.findViewById(R.id.vVideoDateWarning);
        // One child per warning string; child 1 holds the second one.
        assertEquals(2, warnings.getChildCount());
        assertEquals("No money transfers", text(warnings.getChildAt(1), R.id.tv));
        click(root.findViewById(R.id.vCustomerService));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL).endsWith("/h5/customer-service"));
    }
}
