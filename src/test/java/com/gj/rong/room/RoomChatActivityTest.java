/*
 * Exercises RoomChatActivity and its RoomVoiceFragment panel under Robolectric: seats, TRTC audio
 * state, the fold toggle, owner seat actions, room events from EventBus and IM, mic permission
 * handling, the leaderboard, calls and leaving. setUp routes io work to trampoline so server calls
 * finish inline, clears the static click guard, makes the current user "7", grants RECORD_AUDIO
 * and fills room 42 with owner "1" on seat 0 and "8" on seat 1. open() builds each screen through
 * an ActivityController and keeps it, so tearDown can pause, stop and destroy any screen still
 * alive before resetting RxJava and unregistering this test from EventBus. Guest list position p
 * shows seat p + 1.
 */
package com.gj.rong.room;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent;
import com.calridex.audiochat.onevone.event.RoomVoiceplayEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.event.TimNewEvents;
import com.gj.rong.event.WheatKickEvent;
import com.gj.rong.room.message.SimpleUserInfo;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.RoomEndpoints;
import com.lormedex.calridex.activities.ChatMainActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.trtc.TRTCCloud;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tv.zenlemex.core.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The room screen with its voice panel, against the server stand-in's room 42 (host "1", guest "8" on seat 1). */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    @Rule
    public TestServer server = new TestServer();
    private RoomEndpoints.Room room;
    /**
     * Every controller open() built, including ones a test replaced by reopening, so tearDown can
     * destroy those still alive.
     */
    private final List<ActivityController<RoomChatActivity>> opened = new ArrayList<>();
    /**
     * The latest controller; tests drive its lifecycle directly.
     */
    private ActivityController<RoomChatActivity> controller;
    private RoomChatActivity activity;
    /**
     * Counts WheatKickEvents received by onKick while this test is registered.
     */
    private int kicks;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The app's double-tap guard is static; the clock starts over in each test.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        UserInfoConfig.getInstance().id = "7";
        // Granted here so taking a seat does not stop at a permission request;
        // deniedMicOffersSettingsOrToast withdraws it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room = server.get().rooms.add(42);
        room.ownerId = "1";
        room.announcement = "Be kind";
        // Seat 0 holds the host and seat 1 holds "8", which the guest list shows at position 0.
        room.seat(0, "1", "Host", null);
        room.seat(1, "8", "Bob", null);
    }

    @After
    public void tearDown() {
        for (ActivityController<RoomChatActivity> c : opened) {
            // Screens the test already destroyed are skipped, so each is torn down once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
        EventBus.getDefault().unregister(this);
    }

    private void open() {
        open("42");
    }

    private void open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra(RoomChatActivity.EXTRA_ROOM_ID, roomId);
        // setup() runs create, start, postCreate, resume and visible, so the screen's requests
        // have started before Screens.idle() lets them finish.
        controller = Robolectric.buildActivity(RoomChatActivity.class, intent).setup();
        opened.add(controller);
        activity = controller.get();
        Screens.idle();
    }

    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    /** A tap after the app's double-tap guard has passed. */
    private void tap(View v) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        v.performClick();
        Screens.idle();
    }

    private RoomVoiceFragment panel() {
        // Tests expect null here once the room is closed or fails to load.
        return (RoomVoiceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flRoomVoice);
    }

    private View guestSeat(int position) {
        RecyclerView rv = view(R.id.rvGuest);
        // Without a measure and layout pass the RecyclerView binds no holders and the lookup
        // returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private TRTCCloud trtc() {
        // The TRTC instance the screen used, read for its room id and audio flags.
        return TRTCCloud.sharedInstance(activity);
    }

    @Test
    public void openShowsSeatsJoinsRtcAndShowsOwnMicState() {
        // The user holds seat 2 with mic status 1, the muted state that ownMicSpeakerAndBackground
        // reaches by tapping, so the mic button shows unselected.
        room.seat(2, "7", "Me", null);
        room.seats[2].setMicStatus(1);
        open();
        assertNotNull(panel());
        // The guest list always has GUEST_SEATS rows, occupied or not.
        assertEquals(RoomEndpoints.GUEST_SEATS, ((RecyclerView) view(R.id.rvGuest)).getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) guestSeat(0).findViewById(R.id.tvSeatName)).getText().toString());
        // The RTC room id is the room id with an "r" prefix: 42 gives "r42".
        assertEquals("r42", trtc().getRoomId());
        ImageView mike = view(R.id.ivMike);
        assertEquals(View.VISIBLE, mike.getVisibility());
        assertFalse(mike.isSelected());
    }

    @Test
    public void ownMicSpeakerAndBackground() {
        room.seat(2, "7", "Me", null);
        open();
        ImageView mike = view(R.id.ivMike);
        // Seated with no mic status set, the mic starts open: button selected and local audio on.
        assertTrue(mike.isSelected());
        assertTrue(trtc().isLocalAudioOn());
        // Tapping mutes, writing status 1 to seat 2 and stopping local audio; the second tap turns
        // audio back on.
        tap(mike);
        assertEquals(1, room.seats[2].getMicStatus());
        assertFalse(mike.isSelected());
        assertFalse(trtc().isLocalAudioOn());
        tap(mike);
        assertTrue(trtc().isLocalAudioOn());

        // The speaker button mutes remote audio and toasts the closed message.
        tap(view(R.id.ivVoice));
        assertTrue(trtc().isRemoteAudioMuted());
        assertEquals(activity.getString(R.string.voice_mute_close), ShadowToast.getTextOfLatestToast());

        // Going to the background stops local audio, and returning restores it.
        controller.pause().stop();
        assertFalse(trtc().isLocalAudioOn());
        controller.start().resume();
        assertTrue(trtc().isLocalAudioOn());
    }

    @Test
    public void foldIsKeptPerRoom() {
        open();
        // Folding hides the head; the state is kept per room, so a new screen for room 42 opens
        // folded and a pause and resume keep the guest list hidden.
        tap(view(R.id.llOperating));
        assertEquals(View.GONE, view(R.id.rlHead).getVisibility());
        controller.pause().stop().destroy();
        open();
        assertTrue(view(R.id.ivOperating).isSelected());
        assertEquals(View.GONE, view(R.id.rvGuest).getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.rvGuest).getVisibility());
    }

    @Subscribe
    public void onKick(WheatKickEvent e) {
        kicks++;
    }

    @Test
    public void seatTapsMuteAndKick() {
        // Making the current user the owner gives the owner's actions on seats.
        room.ownerId = "7";
        EventBus.getDefault().register(this);
        open();
        // Tapping empty guest position 2 puts the owner on seat 3 and shows the mic button.
        tap(guestSeat(2));
        assertEquals("7", room.seats[3].getUid());
        assertEquals(View.VISIBLE, view(R.id.ivMike).getVisibility());

        // Tapping Bob's seat opens a menu; confirming it sets seat 1's mic status to 2, not the 1
        // that the user's own mute button writes.
        tap(guestSeat(0));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(com.gj.basemodule.R.id.tvConfirm).performClick();
        Screens.idle();
        assertEquals(2, room.seats[1].getMicStatus());

        // Uid "99" holds no seat, so muting it fails with the ban-failed toast.
        panel().muteMicSeat(new SimpleUserInfo("99", "Nobody", 0));
        assertEquals(activity.getString(R.string.voice_ban_wheat_failed), ShadowToast.getTextOfLatestToast());
        // Kicking asks for confirmation; after it seat 1 is empty and exactly one WheatKickEvent
        // was posted.
        panel().kickMicSeat("8", "Bob");
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.tvConfirm).performClick();
        Screens.idle();
        assertNull(room.seats[1].getUid());
        assertEquals(1, kicks);
    }

    @Test
    public void roomEventsAnnouncementAndCloses() {
        room.ownerId = "7";
        open();
        // The announcement button shows the server's text in a message dialog.
        tap(view(R.id.ivAnnouncement));
        assertEquals("Be kind", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.tvMessage)).getText().toString());

        // A voice-play event for uid "8" marks Bob's seat as talking.
        EventBus.getDefault().post(new RoomVoiceplayEvent(Collections.singletonList("8")));
        Screens.idle();
        assertEquals(View.VISIBLE, guestSeat(0).findViewById(R.id.vSeatTalking).getVisibility());

        // A room gift for seatIndex 1 with value 520 lands on guest item 0, since seat 1 is the
        // first guest.
        String gift = "{\"type\":\"room\",\"extra\":{\"gift\":{\"id\":\"rose\"},\"mic\":[{\"seatIndex\":1,\"giftValue\":520}]}}";
        EventBus.getDefault().post(new TimNewEvents(V2TIMMessage.createCustomMessage(gift.getBytes(StandardCharsets.UTF_8)).deliver("1", "42")));
        // Fetched through the activity's ViewModel store, so this is the instance the screen uses.
        RoomViewModel vm = new androidx.lifecycle.ViewModelProvider(activity).get(RoomViewModel.class);
        assertEquals(520, vm.getGuestItems().get(0).getGiftValue());

        // Confirming close turns voice mode off on the server, removes the panel and leaves the
        // RTC room.
        tap(view(R.id.ivClose));
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.tvConfirm).performClick();
        Screens.idle();
        assertFalse(room.voiceMode);
        assertNull(panel());
        assertNull(trtc().getRoomId());

        // With voice mode on again a new screen rejoins "r42"; a RoomChatCloseEvent then finishes
        // it and leaves the RTC room.
        room.voiceMode = true;
        open();
        assertEquals("r42", trtc().getRoomId());
        EventBus.getDefault().post(new RoomChatCloseEvent());
        Screens.idle();
        assertTrue(activity.isFinishing());
        assertNull(trtc().getRoomId());
    }

    @Test
    public void deniedMicOffersSettingsOrToast() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        // Goes through the denied-permission dialog twice: first confirm, then cancel.
        for (int button : new int[]{com.gj.basemodule.R.id.tvConfirm, com.gj.basemodule.R.id.tvCancel}) {
            // Tapping empty guest position 3 asks for the mic, and the answer is fed back as
            // denied.
            tap(guestSeat(3));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            Screens.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.call_no_mic_camera_permission),
                    ((TextView) dialog.findViewById(com.gj.basemodule.R.id.tvMessage)).getText().toString());
            dialog.findViewById(button).performClick();
        }
        // Confirm opened the app's settings page, cancel showed the toast, and seat 4 stayed empty
        // either way.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(activity.getString(R.string.call_no_mic_camera_toast), ShadowToast.getTextOfLatestToast());
        assertNull(room.seats[4].getUid());
    }

    @Test
    public void leaderboardButtonOpensTheRoomsRankings() {
        // One ranking entry for room 42 with user "8", so the first page of the rankings should
        // list one row.
        server.get().moments.addRank("42", 0, "8", 100);
        open();
        tap(view(R.id.tvRank));
        ViewPager pager = Screens.startNext().findViewById(R.id.view_pager);
        assertEquals(1, ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void imMessagesToTheRoomsGroupReachChatAndSeats() {
        // A main screen is running while the messages arrive through the IM message manager rather
        // than as direct EventBus posts.
        ActivityController<ChatMainActivity> main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        open();
        String gift = "{\"type\":\"room\",\"extra\":{\"gift\":{\"id\":\"rose\"},\"mic\":[{\"seatIndex\":1,\"giftValue\":9}]}}";
        // Group "42" messages update the seat gift and the chat list, and the one for group "43"
        // does not, leaving one chat row in all.
        V2TIMManager.getMessageManager().receiveMessage(V2TIMMessage.createCustomMessage(gift.getBytes(StandardCharsets.UTF_8)).deliver("1", "42"));
        V2TIMManager.getMessageManager().receiveMessage(V2TIMMessage.createTextMessage("Hi").deliver("8", "42"));
        V2TIMManager.getMessageManager().receiveMessage(V2TIMMessage.createTextMessage("Elsewhere").deliver("8", "43"));
        Screens.idle();
        assertEquals(9, new androidx.lifecycle.ViewModelProvider(activity).get(RoomViewModel.class).getGuestItems().get(0).getGiftValue());
        assertEquals(1, ((RecyclerView) view(R.id.rvRoomMessages)).getAdapter().getItemCount());
        main.pause().stop().destroy();
    }

    @Test
    public void startingACallClosesTheRoomAndFreesTheSeat() {
        room.seat(2, "7", "Me", null);
        open();
        ChatCallManger.getInstance().endCall(); // a call an earlier test left running
        // Starting a call to "8" finishes the room screen and frees the user's seat 2; the call is
        // ended right away so it does not carry into later tests.
        ChatCallManger.getInstance().startCall(activity, "8", 2);
        ChatCallManger.getInstance().endCall();
        Screens.idle();
        assertTrue(activity.isFinishing());
        assertNull(room.seats[2].getUid());
    }

    @Test
    public void leavingTheRoomFreesTheSeat() {
        room.seat(2, "7", "Me", null);
        open();
        // A back press followed by full teardown releases seat 2 on the server.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        Screens.idle();
        assertNull(room.seats[2].getUid());
    }

    @Test
    public void aRoomTheServerDoesNotHoldShowsTheError() {
        // Room 43 was never added, so loading fails with the request-failed toast and no panel is
        // attached.
        open("43");
        assertEquals(activity.getString(R.string.room_request_failed), ShadowToast.getTextOfLatestToast());
        assertNull(panel());
    }
}
