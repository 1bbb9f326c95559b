/*
 * Runs a video call from tap to hang-up under Robolectric. setUp seeds the TestServer rule with
 * user u2 ("Alice") as the first recommended friend and signs the app in as "me". openCall taps
 * that row's call button, builds CallingActivity from the recorded intent, and can have the server
 * accept the call. Each test then drives the VideoCallRunningFragment and checks the
 * ChatCallManger singleton's pusher, player and float window. tearDown destroys the activity, ends
 * the call and clears the MFConfig values that tests change, because those singletons outlive each
 * test.
 */
package com.calridex.audiochat.onevone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallingActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.listener.ICallGiftPanelInterface;
import com.gj.rong.fragment.CallLogFragment;
import com.gj.rong.model.CallLogBean;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.CallEndpoints;
import com.liaotian.jiaoyou.server.LoginEndpoints;
import com.lormedex.calridex.activities.ReportActivity;
import com.lormedex.calridex.activities.WebActivity;
import com.lormedex.calridex.event.OnCallView2SmalldEvent;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.zenlemex.chatapp.friends.FriendsListsTest;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A video call started from a friends row as the app starts one, with the server stand-in as the call's other end. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallRunningTest {
    /**
     * Static, so the count carries on across the fresh instance JUnit makes for each test. Each
     * openCall therefore idles the main looper one minute longer than the one before.
     */
    private static int run;
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<? extends Activity> call;
    private CallEndpoints.Call serverCall;

    @Before
    public void setUp() {
        // Work scheduled on Schedulers.io runs at once on the calling thread, so server requests
        // complete before the next line. RxJavaPlugins.reset in tearDown undoes this.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        LoginEndpoints.User alice = new LoginEndpoints.User();
        alice.id = "u2";
        alice.nickname = "Alice";
        // openCall binds adapter position 0 of the recommend list, so u2 must be the first and
        // only row added here.
        server.get().login.users.put("u2", alice);
        FriendsUserBean row = new FriendsUserBean();
        row.uid = "u2";
        row.nickname = "Alice";
        server.get().friends.recommend.add(row);
        // The caller's id "me" is what the other side's call log is later expected to show as its
        // uid.
        UserInfoConfig.getInstance().id = "me";
        AppLocalConfig.getInstance().setLoggedIn(true);
        // Granting both permissions up front lets the call start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // call is null when a test has already destroyed the activity itself, as the
        // floating-window tests do.
        if (call != null) call.pause().stop().destroy();
        // ChatCallManger keeps the pusher, player and call state between tests, so the call is
        // ended even if a test failed midway.
        ChatCallManger.getInstance().endCall();
        MFConfig.getInstance().hideGiftConfig.clear();
        MFConfig.getInstance().callVideoBanner = null;
        RxJavaPlugins.reset();
    }

    /** Calls u2 from its row in the friends lists, opens the screen the call asks for; with accept, the other side accepted 65 s ago. */
    private VideoCallRunningFragment openCall(boolean accept) {
        RecyclerView rv = FriendsListsTest.host(new HomeTopFragment()).requireView().findViewById(R.id.rvRecommend);
        // The holder is created and bound by hand for position 0, so the row's views exist without
        // laying out the RecyclerView.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(holder, 0);
        // The row's tap guard keeps the last tap's time across tests: move the clock on past it.
        ShadowLooper.idleMainLooper(++run, TimeUnit.MINUTES);
        holder.itemView.findViewById(R.id.ivCall).performClick();
        // Robolectric records the started activity instead of launching it. setup() then runs
        // create, start and resume on it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        call = Robolectric.buildActivity(CallingActivity.class, next).setup();
        Screens.idle();
        // Takes the first call the server has recorded. The server holds exactly one here, because
        // each test makes a single call.
        serverCall = server.get().calls.calls.values().iterator().next();
        if (accept) {
            server.get().calls.accept(serverCall.roomId, "stream-u2");
            // Back-dating the accept by 65 000 ms makes the timer read at least 01:05, which the
            // "01:0" checks and the duration of at least 65 seconds rely on.
            serverCall.acceptedAt -= 65_000;
            // One second of main-looper time lets the accept reach the screen and the timer tick.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The cast fails with ClassCastException if another fragment sits in flCallContainer.
        // Tests call this both with and without an accept.
        return (VideoCallRunningFragment) ((CallingActivity) call.get()).getSupportFragmentManager()
                .findFragmentById(R.id.flCallContainer);
    }

    /**
     * The type parameter lets callers assign the result to any View subtype. A wrong type shows up
     * as a ClassCastException at the assignment.
     */
    private <V extends View> V v(VideoCallRunningFragment f, int id) {
        return f.requireView().findViewById(id);
    }

    private ICallGiftPanelInterface giftPanel(VideoCallRunningFragment f) {
        return (ICallGiftPanelInterface) f.getChildFragmentManager().findFragmentById(R.id.containerGiftPanel);
    }

    @Test
    public void callFromScreenShowsUserOwnCameraSmallOtherVideoBigTimerBannerAndHidesGift() {
        // Both MFConfig values must be set before the call opens. The value 2 in hideGiftConfig is
        // expected to take ivGift out of the view tree entirely, not merely hide it.
        MFConfig.getInstance().hideGiftConfig.add(2);
        MFConfig.getInstance().callVideoBanner = "Be nice";
        VideoCallRunningFragment f = openCall(true);
        assertEquals("u2", f.getTargetId());
        assertEquals("Alice", f.getTargetName());
        assertEquals("u2", VideoCallRunningFragment.CURRENT_TARGET_ID);
        FrameLayout small = v(f, R.id.seMovable);
        TXLivePusher pusher = ChatCallManger.getInstance().getPusher();
        // Own camera: the pusher's preview is child 0 of the small movable frame seMovable, while
        // the remote stream plays in the large vTXCloudVideoView.
        assertSame(small.getChildAt(0), pusher.getPreviewView());
        TXLivePlayer player = ChatCallManger.getInstance().getPlayer();
        assertEquals("stream-u2", player.getPlayUrl());
        assertSame(v(f, R.id.vTXCloudVideoView), player.getPlayerView());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, v(f, R.id.ivSmall).getVisibility());
        // 65 seconds of back-dating plus the one-second idle gives a reading from 01:05 to 01:09,
        // all starting with "01:0".
        assertTrue(((TextView) v(f, R.id.tvTimer)).getText().toString().startsWith("01:0"));
        assertEquals("Be nice", ((TextView) v(f, R.id.tvTips)).getText().toString());
        assertEquals(View.VISIBLE, v(f, R.id.tvTips).getVisibility());
        assertNull("the gift button is taken off the screen", v(f, R.id.ivGift));
    }

    @Test
    public void controlsHideAfterTenSecondsAndComeBackOnTapOnBigVideo() {
        VideoCallRunningFragment f = openCall(false);
        // After 9 seconds the controls still show, and after the 10th they are gone. Tapping
        // txMovable brings groupClean back and hides vFixEggPainfulBug again.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, v(f, R.id.groupClean).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, v(f, R.id.groupClean).getVisibility());
        assertEquals(View.VISIBLE, v(f, R.id.vFixEggPainfulBug).getVisibility());
        v(f, R.id.txMovable).performClick();
        assertEquals(View.VISIBLE, v(f, R.id.groupClean).getVisibility());
        assertEquals(View.GONE, v(f, R.id.vFixEggPainfulBug).getVisibility());
    }

    @Test
    public void giftPanelBlocksAndReportsRechargeOpensItsPageHangUpEndsCallIntoBothCallLogs() throws Exception {
        VideoCallRunningFragment f = openCall(true);
        v(f, R.id.ivGift).performClick();
        ICallGiftPanelInterface panel = giftPanel(f);
        assertTrue(panel.isShowing());
        View panelView = ((Fragment) panel).requireView();
        panelView.findViewById(R.id.cbBlockMsg).performClick();
        Screens.idle();
        // Ticking cbBlockMsg is expected to reach the server as blockMsg 1 once pending work has
        // run.
        assertEquals(1, serverCall.blockMsg);
        panelView.findViewById(R.id.tvGiftReport).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("u2", report.getStringExtra("report_id"));
        assertEquals("video_date", report.getStringExtra("report_type"));
        // The report intent carries u2's id and type "video_date", and the report page built from
        // it names Alice.
        ReportActivity page = Screens.start(ReportActivity.class, report);
        assertTrue(((TextView) page.findViewById(R.id.tvReportTarget)).getText().toString().contains("Alice"));

        v(f, R.id.tvRecharge).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The recharge URL is the TestServer base URL plus CallingFragment.RECHARGE_PAGE.
        assertEquals(server.get().url() + CallingFragment.RECHARGE_PAGE, web.getStringExtra(WebActivity.EXTRA_URL));
        // Scanner with the "\\A" delimiter reads the whole response body as one token, which must
        // contain the expected recharge status text.
        assertTrue(new java.util.Scanner(new java.net.URL(web.getStringExtra(WebActivity.EXTRA_URL)).openStream(), "UTF-8")
                .useDelimiter("\\A").next().contains("充值：未支付"));

        // Hanging up is expected to end the call on the server, finish the activity, clear
        // isCalling and stop the player.
        v(f, R.id.ivHandUp).performClick();
        Screens.idle();
        assertTrue(serverCall.ended);
        assertTrue(call.get().isFinishing());
        assertFalse(ChatCallManger.getInstance().isCalling());
        assertFalse(ChatCallManger.getInstance().getPlayer().isPlaying());
        // Switching UserInfoConfig's id to "u2" makes lastCall read u2's log. mine shows Alice,
        // theirs shows "me", and both durations match and are at least 65 because of the
        // back-dating in openCall.
        CallLogBean mine = lastCall(), theirs;
        UserInfoConfig.getInstance().id = "u2";
        theirs = lastCall();
        assertEquals("Alice", mine.getNickname());
        assertEquals("me", theirs.getUid());
        assertTrue(mine.getDuration() >= 65 && theirs.getDuration() == mine.getDuration());
    }

    /** The newest call in the signed-in user's call log page. */
    private static CallLogBean lastCall() {
        CallLogFragment log = Screens.host(new CallLogFragment());
        return (CallLogBean) ((MultiTypeAdapter) ((RecyclerView) log.requireView().findViewById(R.id.recycleView)).getAdapter()).getItems().get(0);
    }

    @Test
    public void floatingWindowEndsWhenTheOtherSideHangsUp() {
        openCall(true);
        // The shrink event moves the call into the float window. The 2 seconds of idling after the
        // activity is destroyed let the window appear before the server ends the call.
        EventBus.getDefault().post(new OnCallView2SmalldEvent());
        Screens.idle();
        call.pause().stop().destroy();
        call = null;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ChatCallManger.getInstance().isFloatWindowShowing());
        server.get().calls.end(serverCall);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ChatCallManger.getInstance().isFloatWindowShowing());
        assertFalse(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void cameraOffCoversOwnPreviewAndFlipWhileOffAppliesWhenOn() {
        VideoCallRunningFragment f = openCall(true);
        TXLivePusher pusher = ChatCallManger.getInstance().getPusher();
        // Turning the camera off stops both the camera and the preview, shows a toast, covers the
        // small preview and relabels the button.
        v(f, R.id.ivCameraEnable).performClick();
        assertFalse(pusher.isCameraEnabled());
        assertFalse(pusher.isPreviewing());
        assertEquals(string(R.string.camera_closed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v(f, R.id.coverSmall).getVisibility());
        assertEquals(string(R.string.open_camera), ((TextView) v(f, R.id.tvCameraEnable)).getText().toString());
        // A flip while the camera is off shows the back-camera toast but leaves the pusher on the
        // front camera. The flip is applied only when the camera is turned back on, so
        // isFrontCamera turns false at that point.
        v(f, R.id.ivCameraSwitch).performClick();
        assertEquals(string(R.string.turn_to_back_camera), ShadowToast.getTextOfLatestToast());
        assertTrue("no switch reaches the closed camera", pusher.isFrontCamera());

        // Idles one second between the two taps on ivCameraEnable before turning the camera back
        // on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v(f, R.id.ivCameraEnable).performClick();
        assertTrue(pusher.isCameraEnabled());
        assertTrue(pusher.isPreviewing());
        assertFalse(pusher.isFrontCamera());
        assertEquals(string(R.string.camera_opened), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, v(f, R.id.coverSmall).getVisibility());
    }

    @Test
    public void tapOnSmallVideoSwapsSizesAndPlacesAndBack() {
        VideoCallRunningFragment f = openCall(true);
        View big = v(f, R.id.txMovable), small = v(f, R.id.seMovable);
        // The starting size and position are recorded so the swap can be checked against them,
        // within half a pixel.
        float smallX = small.getX(), smallY = small.getY();
        int bigWidth = big.getWidth(), smallWidth = small.getWidth();
        assertTrue(smallX > 0 && smallY > 0 && bigWidth > smallWidth);

        // Tapping the small view swaps widths and positions: the big view takes the small one's
        // place, and the small one moves to 0,0. Tapping the big view reverses this.
        small.performClick();
        Screens.idle();
        assertFalse(f.getPresenter().isPreviewUISmall());
        assertEquals(smallWidth, big.getWidth());
        assertEquals(bigWidth, small.getWidth());
        assertEquals(smallX, big.getX(), 0.5f);
        assertEquals(smallY, big.getY(), 0.5f);
        assertEquals(0f, small.getX(), 0.5f);
        assertEquals(0f, small.getY(), 0.5f);

        big.performClick();
        Screens.idle();
        assertTrue(f.getPresenter().isPreviewUISmall());
        assertEquals(bigWidth, big.getWidth());
        assertEquals(smallX, small.getX(), 0.5f);
    }

    @Test
    public void shrinkEventKeepsCallInFloatingWindowAndTapOnItReturns() {
        openCall(true);
        EventBus.getDefault().post(new OnCallView2SmalldEvent());
        Screens.idle();
        assertTrue(ChatCallManger.getInstance().isFloatWindowShowing());
        // The shrink event finishes CallingActivity, yet the call goes on: the camera keeps
        // sending, and the player's view is attached to the float window.
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        call = null;
        assertTrue("the other side still sees this user", ChatCallManger.getInstance().getPusher().isCameraEnabled());
        assertTrue(ChatCallManger.getInstance().isCalling());
        TXLivePlayer player = ChatCallManger.getInstance().getPlayer();
        View floating = player.getPlayerView();
        assertTrue(floating.isAttachedToWindow());

        // Tapping the float window starts CallingActivity again. The timer keeps its elapsed time,
        // and after one second the player's view is back in vTXCloudVideoView, still playing u2's
        // stream.
        floating.performClick();
        call = Robolectric.buildActivity(CallingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Screens.idle();
        assertFalse(ChatCallManger.getInstance().isFloatWindowShowing());
        VideoCallRunningFragment f = (VideoCallRunningFragment) ((CallingActivity) call.get())
                .getSupportFragmentManager().findFragmentById(R.id.flCallContainer);
        assertTrue(((TextView) v(f, R.id.tvTimer)).getText().toString().startsWith("01:0"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(v(f, R.id.vTXCloudVideoView), player.getPlayerView());
        assertTrue(player.isPlaying());
        assertEquals("stream-u2", player.getPlayUrl());
    }

    @Test
    public void cameraClosesOnStopOpensOnReturnAndBackClosesGiftPanelFirst() {
        VideoCallRunningFragment f = openCall(true);
        TXLivePusher pusher = ChatCallManger.getInstance().getPusher();
        // Stopping the activity turns the camera off. Restarting turns it on and puts the preview
        // back as child 0 of seMovable.
        call.pause().stop();
        assertFalse(pusher.isCameraEnabled());
        call.restart().resume();
        Screens.idle();
        assertTrue(pusher.isCameraEnabled());
        assertSame(((FrameLayout) v(f, R.id.seMovable)).getChildAt(0), pusher.getPreviewView());

        v(f, R.id.ivGift).performClick();
        // With the gift panel open, Back closes the panel and leaves the activity running.
        call.get().onBackPressed();
        assertFalse(giftPanel(f).isShowing());
        assertFalse(call.get().isFinishing());
    }

    @Test
    public void memoryWarningShowsLowMemoryTip() {
        VideoCallRunningFragment f = openCall(false);
        // After one second the memory warning view is expected to be visible. Tapping it shows a
        // dialog whose tvMessage is from the basemodule layout.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, v(f, R.id.vMemoryWarning).getVisibility());
        v(f, R.id.vMemoryWarning).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.call_low_memory_tips),
                ((TextView) dialog.findViewById(com.gj.basemodule.R.id.tvMessage)).getText().toString());
    }

    /**
     * Reads string resources through the application, the same way the app's toasts and labels
     * resolve them.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
