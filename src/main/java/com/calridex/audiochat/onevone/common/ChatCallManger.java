/*
 * Keeps the process's single one-to-one call: a calling flag with the callee and type, plus a
 * camera pusher and a stream player. Both are made lazily and shared by every call screen, with an
 * optional floating window. startCall sets the flag and opens CallingActivity, and endCall clears
 * it and stops both media objects. While the floating window shows, a main-thread handler polls
 * the server each second and calls endCall once the call is reported ended.
 */
package com.calridex.audiochat.onevone.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.calridex.audiochat.onevone.activity.CallingActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.beauty.BeautyCameraView;
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.http.ApiClient;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

/** The 1-v-1 call manager: one call at a time, with its target and type (2 = video). */
public class ChatCallManger {
    private static ChatCallManger instance;
    /**
     * Set only by startCall and cleared only by endCall. While it is true, startCall returns
     * without doing anything.
     */
    private boolean calling;
    private String targetUid;
    private int callType;
    private TXLivePusher pusher;
    private TXLivePlayer player;
    private TXCloudVideoView floatView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable follow;

    public static synchronized ChatCallManger getInstance() {
        if (instance == null) instance = new ChatCallManger();
        return instance;
    }

    public boolean isCalling() {
        return calling;
    }

    /** Starts a call from the activity to uid; refused while another call runs. */
    public void startCall(BaseMFragmentActivity activity, String uid, int callType) {
        if (activity == null || TextUtils.isEmpty(uid) || calling) return;
        calling = true;
        targetUid = uid;
        this.callType = callType;
        EventBus.getDefault().post(new RoomChatCloseEvent());
        CallingActivity.start(activity, uid, callType);
    }

    /** The call has ended: the floating window goes, the camera and the other side's stream stop. */
    public void endCall() {
        calling = false;
        targetUid = null;
        hideFloatWindow();
        getPlayer().stopPlay(true);
        getPusher().stopCameraPreview(true);
    }

    /** The engine's own camera (a device service). */
    public TXLivePusher getPusher() {
        // Made on first use from the application context and then kept, so the same pusher serves
        // every call and preview.
        if (pusher == null) pusher = new TXLivePusher(AppUtils.getContext());
        return pusher;
    }

    /** The engine's player of the other side's stream. */
    public TXLivePlayer getPlayer() {
        if (player == null) player = new TXLivePlayer(AppUtils.getContext());
        return player;
    }

    public void startPreview(BeautyCameraView view, boolean mirror) {
        getPusher().setMirror(mirror);
        getPusher().startCameraPreview(view.getCameraView());
    }

    public void stopPreview() {
        getPusher().stopCameraPreview(false);
    }

    public void enableCamera(boolean enable) {
        getPusher().setCameraEnabled(enable);
    }

    public void switchCamera(boolean front) {
        // Switches only when the current side differs, so asking for the side already in use does
        // nothing.
        if (getPusher().isFrontCamera() != front) getPusher().switchCamera();
    }

    public void startPlay(String streamId, TXCloudVideoView view) {
        getPlayer().setPlayerView(view);
        getPlayer().startPlay(streamId);
    }

    /** The stream already started plays on in the view. */
    public void resumePlay(TXCloudVideoView view) {
        getPlayer().setPlayerView(view);
        getPlayer().resume();
    }

    public boolean isPlaying(String streamId) {
        // True only if the player runs and its play URL equals streamId. The presenter uses this
        // to learn that the stream is still playing on return from the floating window.
        return getPlayer().isPlaying() && TextUtils.equals(streamId, getPlayer().getPlayUrl());
    }

    public boolean isFloatWindowShowing() {
        return floatView != null;
    }

    /**
     * Shows the other side's video in a small window over the app; a tap goes back to the call's screen. While
     * it shows, the call's state is followed: the call ends when the server says it ended.
     */
    public void showFloatWindow(Context context, int roomId) {
        if (floatView != null) return;
        final Context app = context.getApplicationContext();
        // The callee and roomId are fixed now, so a tap reopens this call with them even after
        // endCall has cleared targetUid.
        final String uid = targetUid;
        floatView = new TXCloudVideoView(app);
        floatView.setOnClickListener(v -> {
            hideFloatWindow();
            CallingActivity.start(app, uid, callType, roomId);
        });
        int width = AppUtils.dp2px(120);
        // 120dp wide and a third taller, so at a density of 3 that is 360 by 480 pixels. It is not
        // focusable, so key input stays with the window below. Overlay windows of these types need
        // the permission to draw over other apps.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, width * 4 / 3,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, lp);
        // Points the player at the floating view; the stream itself is not restarted here.
        getPlayer().setPlayerView(floatView);
        follow = new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().create(CallApi.class).getState(roomId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(call -> {
                            // The window may have been hidden while the request ran, for instance
                            // by a tap that reopened the call screen. In that case the call is
                            // left alone.
                            if (call.getEnded() && isFloatWindowShowing()) endCall();
                        }, e -> Logger.e("ChatCallManger", "call state: " + e));
                // Reposted after every request, whatever its answer, until hideFloatWindow removes
                // it.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(follow, 1000);
    }

    public void hideFloatWindow() {
        if (floatView == null) return;
        // Stops the polling before the view goes, so ticks run only while the window shows.
        handler.removeCallbacks(follow);
        ((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
        floatView = null;
    }
}
