/*
 * Drives RoomChatActivity for room 42 under Robolectric and checks three flows against the state
 * held by the TestServer rule: the red-packet dialog's luck and common tabs, the announcement
 * dialog seen by the owner and by a visitor, and a user-card chat row built from an incoming
 * custom IM message. setUp sends RxJava's io work to the trampoline scheduler so server calls
 * finish on the calling thread, clears the static click guard and makes the current user "7". Each
 * test calls open(), taps through views with tap() and reads the newest dialog from ShadowDialog.
 * tearDown removes the scheduler hook and unregisters the last opened activity from the default
 * EventBus.
 */
package com.gj.rong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.event.TimNewEvents;
import com.gj.rong.model.SendRedPackageRequest;
import com.gj.rong.room.RoomChatActivity;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.RoomEndpoints;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tv.zenlemex.core.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The room screen's red-packet and announcement dialogs and its user-card rows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomDialogsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own TestServer; setUp
     * adds room 42 to it, and the tests assert on that room's fields after the UI acts.
     */
    @Rule
    public TestServer server = new TestServer();
    /**
     * Room 42's record on the server: tests set owner and announcement before open(), then read
     * redPackets and announcement after the taps.
     */
    private RoomEndpoints.Room room;
    /**
     * The screen opened most recently; tearDown unregisters only this one from EventBus.
     */
    private RoomChatActivity activity;

    /** The user page's route, as the app's manifest gives it. */
    @Route(path = "/chat/OtherInfoActivity")
    public static class UserPage extends Activity {
    }

    @Before
    public void setUp() {
        // Trampoline runs io-scheduled work inline, so a request started by a tap has finished
        // before the next assertion reads the server state.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The app's double-tap guard is static; the clock starts over in each test.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        // The announcement test makes this id the room owner to get the editable layout.
        UserInfoConfig.getInstance().id = "7";
        UserInfoConfig.getInstance().sex = 1;
        room = server.get().rooms.add(42);
        room.voiceMode = false;
    }

    @After
    public void tearDown() {
        // Drops the io handler so later tests get RxJava's default schedulers again.
        RxJavaPlugins.reset();
        // activity stays null if a test fails before open(); the check keeps tearDown from
        // throwing in that case.
        if (activity != null) EventBus.getDefault().unregister(activity);
    }

    private void open() {
        // The room id goes in as the string "42", matching the room added in setUp.
        activity = Screens.start(RoomChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra(RoomChatActivity.EXTRA_ROOM_ID, "42"));
    }

    private void tap(View v) {
        // Moving the main looper clock on by a second before each click gets past the app's
        // double-tap guard, which would otherwise drop a tap that comes right after another.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        v.performClick();
        // Lets the work posted by the click run before the caller asserts.
        Screens.idle();
    }

    private String text(Dialog d, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // dialog lacks it.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void redPacketLuckAndCommonTabs() {
        open();
        // Sending with both fields empty shows the missing-parameter toast instead of a request.
        tap(activity.findViewById(R.id.tvRedPackage));
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.tvSend));
        assertEquals(activity.getString(R.string.send_redpackage_parameter_none), ShadowToast.getTextOfLatestToast());

        ((EditText) d.findViewById(R.id.edtCoin)).setText("100");
        ((EditText) d.findViewById(R.id.edtRedPackageNum)).setText("5");
        // On the default luck tab, 100 coins and 5 packets give request 0 with type 1, coin 100,
        // the default title since none was typed, and flag 0; a successful send dismisses the
        // dialog.
        tap(d.findViewById(R.id.tvSend));
        SendRedPackageRequest luck = room.redPackets.get(0);
        assertEquals(1, luck.getType());
        assertEquals(100, luck.getCoin());
        assertEquals(activity.getString(R.string.send_redpackage_default_title), luck.getTitle());
        assertEquals(0, luck.getFlag());
        assertFalse(d.isShowing());

        // A new dialog is opened because the send closed the previous one.
        tap(activity.findViewById(R.id.tvRedPackage));
        d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.tvCommon));
        ((EditText) d.findViewById(R.id.edtCoin)).setText("10");
        ((EditText) d.findViewById(R.id.edtRedPackageNum)).setText("3");
        ((EditText) d.findViewById(R.id.edtTitle)).setText("Hi");
        // After rb2 is tapped the request carries flag 1, and the common total shows coin times
        // count: 10 × 3 = 30.
        tap(d.findViewById(R.id.rb2));
        assertEquals(activity.getString(R.string.redpackage_total_money, 30), text(d, R.id.tvCommonTotal));
        tap(d.findViewById(R.id.tvSend));
        // Index 1 because the luck send came first; type 2 marks the common tab, and the typed
        // title "Hi" replaces the default.
        SendRedPackageRequest common = room.redPackets.get(1);
        assertEquals(2, common.getType());
        assertEquals(10, common.getCoin());
        assertEquals("Hi", common.getTitle());
        assertEquals(1, common.getFlag());

        tap(activity.findViewById(R.id.tvRedPackage)); // the next dialog opens on the luck tab
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtCoin)).setText("50");
        ((EditText) d.findViewById(R.id.edtRedPackageNum)).setText("2");
        tap(d.findViewById(R.id.tvSend));
        assertEquals(1, room.redPackets.get(2).getType());
    }

    @Test
    public void announcementEditedByOwnerReadByOthers() {
        // With the current user "7" as owner, the dialog shows the edit layout instead of
        // read-only text.
        room.ownerId = "7";
        room.announcement = "Old";
        open();
        tap(activity.findViewById(R.id.tvAnnouncement));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.clEdLayout).getVisibility());
        EditText edit = d.findViewById(R.id.tvVoiceAnnountEdit);
        // Empty text leaves confirm disabled.
        edit.setText("");
        assertFalse(d.findViewById(R.id.btnConfirm).isEnabled());
        edit.setText("Welcome all");
        // The counter shows the length of "Welcome all", 11 characters, against a 200 limit.
        assertEquals("11/200", text(d, R.id.tvNameCount));
        tap(d.findViewById(R.id.btnConfirm));
        // Confirming saves the new text to the server's room record.
        assertEquals("Welcome all", room.announcement);

        room.ownerId = "1";
        // The first screen is finished so the next open() starts a new one for the changed owner,
        // making "7" a visitor who sees the saved text with the edit layout gone.
        activity.finish();
        open();
        tap(activity.findViewById(R.id.tvAnnouncement));
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.clEdLayout).getVisibility());
        assertEquals("Welcome all", text(d, R.id.tvVoiceAnnountContent));
    }

    @Test
    public void userCardRowShowsTheUserAndOpensTheirPage() {
        ActivityInfo page = new ActivityInfo();
        page.name = UserPage.class.getName();
        page.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Registering UserPage with the package manager lets the row's click start it as a real
        // activity under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(page);
        open();
        // A user_info card from user "8": age and profession go into vItem3, and of the six photos
        // sent, the row's photo list holds four.
        String card = "{\"type\":\"user_info\",\"extra\":{\"userId\":\"8\",\"sex\":2,\"age\":\"25\",\"profession\":\"Chef\","
                + "\"address\":\"Paris\",\"addressHidden\":1,\"chatStatus\":2,"
                + "\"photos\":[\"a\",\"b\",\"c\",\"d\",\"e\",\"f\"]}}";
        // The card goes to group "42", the room's group, and the text goes to "other", so only one
        // row is added.
        EventBus.getDefault().post(new TimNewEvents(V2TIMMessage.createCustomMessage(card.getBytes(StandardCharsets.UTF_8)).deliver("8", "42")));
        EventBus.getDefault().post(new TimNewEvents(V2TIMMessage.createTextMessage("hello").deliver("8", "other")));
        Screens.idle();
        RecyclerView list = activity.findViewById(R.id.rvRoomMessages);
        // Measuring and laying out the list at 1080×1920 makes it bind view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("25岁 | Chef", ((TextView) row.findViewById(R.id.vItem3)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.vItem1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.vItem2).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivChatWith).getVisibility());
        assertEquals(4, ((RecyclerView) row.findViewById(R.id.vInfoRecyclerView)).getAdapter().getItemCount());

        // Clicking the row starts the user page with the card's userId "8" in the USER_ID extra.
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserPage.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("USER_ID"));
    }
}
