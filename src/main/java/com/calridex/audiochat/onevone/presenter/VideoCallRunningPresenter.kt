/*
 * Drives the running call screen. A main-thread handler runs poll at once and then every second,
 * and each tick fetches the call state. An ended call stops polling, resets ChatCallManger and
 * finishes the view. An accepted call with a stream starts playback once and then updates the
 * shown duration. Hanging up ends the call the same way, switching to the floating window hands it
 * to the manager, and destroy stops polling and drops pending requests.
 */
package com.calridex.audiochat.onevone.presenter

import android.os.Handler
import android.os.Looper
import com.calridex.audiochat.onevone.api.CallApi
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallingContract
import com.calridex.audiochat.onevone.model.CallInfo
import com.gj.basemodule.http.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils
import java.util.Locale

/**
 * The running video call: asks the server for the call's state every second; once the other side has
 * accepted, plays its stream and shows the call's duration. Ends the screen when the call ends.
 */
class VideoCallRunningPresenter(private val view: CallingContract.View) : CallingContract.Presenter {

    companion object {
        private const val TAG = "VideoCallRunningPresenter"
        private const val POLL_INTERVAL = 1000L

        /** mm:ss, or h:mm:ss from an hour on. */
        @JvmStatic
        fun formatTime(seconds: Long): String = if (seconds >= 3600) {
            // For example, 3725 seconds gives 1:02:05 and 125 seconds gives 02:05. Locale.US keeps
            // the digits ASCII.
            String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()
    private var needCloseCamera = false
    private var previewUISmall = true
    private var frontCamera = true
    private var cameraEnable = true
    private var otherCameraEnable = true
    /**
     * Set once playback has started, so startPlayVideo is called at most once per presenter.
     */
    private var playing = false

    private val poll = object : Runnable {
        override fun run() {
            refreshState()
            // Reposted after each tick regardless of the request's answer; only destroy stops it.
            handler.postDelayed(this, POLL_INTERVAL)
        }
    }

    private fun api() = ApiClient.getInstance().create(CallApi::class.java)

    override fun start() {
        // Shows the duration passed in the arguments until the first state answer arrives.
        view.updateTime(formatTime(view.getDuration()))
        handler.post(poll)
    }

    private fun refreshState() {
        disposables.add(api().getState(view.getRoomId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onState(it) }, { Logger.e(TAG, "call state: $it") }))
    }

    private fun onState(call: CallInfo) {
        if (call.ended) {
            endCall()
            return
        }
        val streamId = call.streamId
        // Before the other side accepts, or while the server gives no stream, nothing is played or
        // updated.
        if (!call.accepted || streamId == null) return
        if (!playing) {
            playing = true
            // haveStream is true when the manager's player already plays this stream, as after
            // coming back from the floating window.
            view.startPlayVideo(streamId, ChatCallManger.getInstance().isPlaying(streamId))
        }
        view.updateTime(formatTime(call.duration))
    }

    override fun destroy() {
        handler.removeCallbacks(poll)
        disposables.clear()
    }

    override fun hangUp() {
        disposables.add(api().hangUp(view.getRoomId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ endCall() }, {
                Logger.e(TAG, "hang up: $it")
                // The call is ended locally even when the hang-up request fails.
                endCall()
            }))
    }

    private fun endCall() {
        // Stops polling and drops pending requests first, so no later state answer runs endCall a
        // second time.
        destroy()
        ChatCallManger.getInstance().endCall()
        view.finishCall()
    }

    override fun updateBlockMsg(block: Int) {
        disposables.add(api().blockMsg(view.getRoomId(), block)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ Logger.d(TAG, "block messages: $block") }, { Logger.e(TAG, "block messages: $it") }))
    }

    /** The call goes on in the floating window; the screen closes. */
    override fun switchToSmallWindow() {
        // The application context lets the floating window outlive the closing screen. From then
        // on, the manager's own polling follows the call.
        ChatCallManger.getInstance().showFloatWindow(AppUtils.getContext(), view.getRoomId())
        view.finishCall()
    }

    override fun isNeedCloseCamera() = needCloseCamera

    override fun setNeedCloseCamera(needClose: Boolean) {
        needCloseCamera = needClose
    }

    override fun setPreviewUISmall(small: Boolean) {
        previewUISmall = small
    }

    override fun isPreviewUISmall() = previewUISmall

    override fun setFrontCamera(front: Boolean) {
        frontCamera = front
    }

    override fun isFrontCamera() = frontCamera

    override fun isCameraEnable() = cameraEnable

    override fun setCameraEnable(enable: Boolean) {
        cameraEnable = enable
    }

    override fun isOtherCameraEnable() = otherCameraEnable

    override fun onGiftClick() {
        Logger.d(TAG, "gift panel opened")
    }
}
