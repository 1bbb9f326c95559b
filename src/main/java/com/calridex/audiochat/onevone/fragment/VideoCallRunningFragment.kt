/*
 * Runs the screen of an ongoing one-to-one video call. It shows the local beauty-camera preview
 * and the remote video view in two floating windows that can swap sizes, hides the control buttons
 * after a delay, and hosts child fragments for playing gifts and for the gift panel. Camera state
 * (enabled, front or back, which window is small, whether to close on entry) is kept in the
 * presenter. This class turns taps, EventBus events and lifecycle callbacks into calls on the
 * ChatCallManger singleton, then refreshes the camera icon and the black cover. The lateinit
 * camera view, timer and gift panel are only set in initMembers and initFragments, so later
 * callbacks depend on those having run. The companion's CURRENT_TARGET_ID holds the peer id from
 * initData until onDestroyView resets it to an empty string.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.res.Resources
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.c.a.j
import com.lormedex.calridex.event.OnCallView2SmalldEvent
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.beauty.BeautyCameraView
import com.calridex.audiochat.onevone.beauty.BeautyCameraViewImpl
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallingContract
import com.calridex.audiochat.onevone.event.CallTargetEvent
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.listener.GiftPanelListener
import com.gj.basemodule.listener.ICallGiftPanelInterface
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.android.synthetic.main.fragment_video_call_running.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils
import kotlin.math.max

class VideoCallRunningFragment : CallingFragment() {

    companion object {

        /**
         * Packs the call arguments into the fragment's Bundle. roomId, duration and isFrom are
         * force-unwrapped, so a null in any of them throws NullPointerException before the
         * fragment is returned. A null userName or headPic is stored as it is.
         */
        fun newInstance(
            uid: String,
            userName: String?,
            headPic: String?,
            roomId: Int?,
            duration: Long?,
            isFrom: Boolean?
        ): VideoCallRunningFragment {
            return VideoCallRunningFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putString(CallArgKeys.getUidKey(), uid)
                    bundle.putString(CallArgKeys.getUserNameKey(), userName)
                    bundle.putString(CallArgKeys.getHeadPicKey(), headPic)
                    bundle.putInt(CallExtraKeys.getRoomIdKey(), roomId!!)
                    bundle.putLong(CallExtraKeys.getDurationKey(), duration!!)
                    bundle.putBoolean(CallExtraKeys.getIsFromKey(), isFrom!!)
                }
            }
        }

        // 当前正在进行的通话的对方id
        @JvmField
        var CURRENT_TARGET_ID = ""
    }

    /**
     * Beauty-camera wrapper for the local preview; it is created in initMembers and inserted as
     * the bottom child of seMovable.
     */
    private lateinit var senseCameraView: BeautyCameraView

    /**
     * Timer that hides the control group ten seconds after start() unless cancel() runs first;
     * taps on topView restart or cancel it.
     */
    private lateinit var cleanerHandler: CleanerHandler

    /**
     * Gift panel child fragment cast to its interface in initFragments; ivGift and onBackPressed
     * use it.
     */
    private lateinit var giftPanel: ICallGiftPanelInterface

    /**
     * Records a front/back toggle made while the camera is off. It flips on each such toggle, so
     * two switches while off cancel out. enableCamera applies it when the camera is turned back on
     * and clears it when the camera is turned off.
     */
    private var pendingCameraSwitch = false

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_call_running
    }

    override fun initWidgets() {
        super.initWidgets()
        updateBlackCover()
        initImmersion()
        // EventBus throws if the same subscriber registers twice, so the guard keeps a repeated
        // initWidgets call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val giftConfig = MFConfig.getInstance().hideGiftConfig
        // The gift button is dropped when hideGiftConfig contains 2 or check mode is on. Removing
        // it from groupClean as well keeps the group's later visibility toggles from showing it
        // again.
        if (giftConfig.contains(2) == true || AppConfig.getInstance().isCheckMode == true) {
            groupClean.removeView(ivGift)
            ivGift.visibility = View.GONE
        }
        if (AppConfig.getInstance().isCheckMode == true) {
            tvTips.visibility = View.GONE
            tvRecharge.visibility = View.INVISIBLE
        }
        ivSmall.visibility = View.GONE
    }

    fun initImmersion() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView, false)
            .transparentStatusBar()
            .init()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initFragments()
        // A null target id is stored as an empty string.
        CURRENT_TARGET_ID = getTargetId() ?: ""
        // The peer id is broadcast on the EventBus 500 ms later through the base class handler;
        // getTargetId is read again when the runnable fires.
        handler.postDelayed({
            EventBus.getDefault().post(CallTargetEvent(getTargetId() ?: ""))
        }, 500)
        // The banner is handled only outside check mode; in check mode initWidgets has already
        // hidden tvTips.
        if (AppConfig.getInstance().isCheckMode == false) {
            val tips = MFConfig.getInstance().callVideoBanner
            if (tips.isNullOrEmpty()) {
                tvTips.visibility = View.GONE
            } else {
                tvTips.text = tips
                tvTips.visibility = View.VISIBLE
            }
        }
    }

    private fun initFragments() {
        // Each container is checked first, so a child fragment the FragmentManager restored after
        // recreation is reused rather than added a second time.
        if (childFragmentManager.findFragmentById(R.id.containerGiftPlay) == null) {
            FragmentUtils.addFragment(
                childFragmentManager,
                ARouter.getInstance()
                    .navigation(ChatNormalService::class.java)
                    .getGiftPlayFragment(getTargetId()), R.id.containerGiftPlay
            )
        }
        var giftPanelFragment = childFragmentManager.findFragmentById(R.id.containerGiftPanel)
        if (giftPanelFragment == null) {
            giftPanelFragment = ARouter.getInstance()
                .navigation(ChatNormalService::class.java)
                .getGiftPanelFragment(getTargetId())
            FragmentUtils.addFragment(
                childFragmentManager,
                giftPanelFragment, R.id.containerGiftPanel
            )
        }
        // Throws ClassCastException if the routed panel fragment does not implement
        // ICallGiftPanelInterface.
        giftPanel = giftPanelFragment as ICallGiftPanelInterface
        giftPanel.setOnGiftPanelListener(object : GiftPanelListener {
            override fun onBlockMsg(blockMsg: Boolean) {
                // The panel's block flag is passed to updateBlockMsg as 1 or 0. Its report action
                // reuses tvReport's click handler, so both open the same report screen.
                updateBlockMsg(if (blockMsg) 1 else 0)
            }

            override fun onReport() {
                tvReport.performClick()
            }

        })
    }

    override fun initMembers() {
        super.initMembers()
        j.a("进入了通话中的页面....")

        // 初始化美颜的View
        senseCameraView = BeautyCameraViewImpl(mActivity)
        // Index 0 places the camera view beneath seMovable's other children, filling it in both
        // directions.
        seMovable.addView(senseCameraView.getCameraView(), 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // The timer task hides the controls and shows vFixEggPainfulBug; topView's listener does
        // the reverse when showing them.
        cleanerHandler = CleanerHandler {
            groupClean.visibility = View.GONE
            vFixEggPainfulBug.visibility = View.VISIBLE
        }
        cleanerHandler.start()

        // 进入页面关闭相机
        if (getPresenter().isNeedCloseCamera()) {
            j.a("通话中关闭相机了....")
            closeCamera()
        }
        refreshCameraUI()

        topView.setOnClickListener {
            // The toggle direction depends on whether ivHandUp is currently shown. If it is, the
            // controls hide at once and the timer is cancelled. Otherwise they show and the
            // ten-second countdown restarts.
            if (ivHandUp.isShown) {
                cleanerHandler.cancel()
                groupClean.visibility = View.GONE
                vFixEggPainfulBug.visibility = View.VISIBLE
            } else {
                groupClean.visibility = View.VISIBLE
                vFixEggPainfulBug.visibility = View.GONE
                cleanerHandler.start()

            }
        }


        // 刚进页面，视频展示小的一层
        senseCameraView.getCameraView().visibility = View.VISIBLE
        vTXCloudVideoView.visibility = View.VISIBLE
        // 初始化小、大窗口的位置
        seMovable.post {
            // 按键右对齐（距离右边14dp）
            seMovable.x = (Resources.getSystem().displayMetrics.widthPixels - max(seMovable.measuredWidth, DensityUtil.dp2px(
                120f
            ))).toFloat() - DensityUtil.dp2px(14f)
            // This runs inside post so that measuredWidth and tvReport.bottom are already laid
            // out. With a 1080 px screen, density 3 and a 300 px measured width, x = 1080 −
            // max(300, 360) − 42 = 678. y is set 16 dp below tvReport's bottom edge.
            seMovable.y = tvReport.bottom.toFloat() + DensityUtil.dp2px(16f)
        }
    }

    override fun initPresenter(): CallingContract.Presenter {
        return VideoCallRunningPresenter(this)
    }

    override fun setEventsListeners() {
        vMemoryWarning.setOnClickListener {
            // isFastClick drops rapid repeat taps so only one dialog opens.
            if (AppUtils.isFastClick()) return@setOnClickListener
            NormalDialog.Builder(requireContext())
                .setHorizontalMargin(37f)
                .setMessage(R.string.call_low_memory_tips)
                .setConfirmText("知道了").setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build()
                .show()
        }
        ivHandUp.setOnClickListener { hangUp() }
        ivCameraEnable.setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener
            enableCamera()
        }
        ivCameraSwitch.setOnClickListener {
            switchCamera()
        }
        // The beauty camera is paused before the presenter moves the call into the small floating
        // window; onMainEvent follows the same path.
        ivSmall.setOnClickListener {
            senseCameraView.pause()
            getPresenter().switchToSmallWindow()
        }
        tvReport.setOnClickListener {
            ARouter.getInstance().build("/chat/ReportActivity")
                .withString("report_id", getTargetId())
                .withString("report_uname", getTargetName())
                .withString("report_type", Constants.COMMON_REPORT_TYPE_VIDEO_DATE)
                .navigation(activity, 0)
        }
        // These starting listeners match the small-preview case: tapping txMovable toggles the
        // controls and tapping seMovable swaps the windows. switchBigSmallPre reassigns both after
        // every swap.
        txMovable.setOnClickListener { topView.performClick() }
        seMovable.setOnClickListener { switchBigSmallPre() }

        tvRecharge.setOnClickListener { showRecharge() }
        ivGift.setOnClickListener {
            getPresenter().onGiftClick()
            giftPanel.show()
        }
    }

    /**
     * Swaps the two windows. It flips the presenter's small-preview flag and copies both layout
     * params and positions before assigning any of them, so each view receives the other's
     * original values. The small window then gets elevation 10 and the swap handler, while a tap
     * on the large window toggles the controls.
     */
    private fun switchBigSmallPre() {
        getPresenter().setPreviewUISmall(!getPresenter().isPreviewUISmall())

        val preLp = txMovable.layoutParams
        val preLp2 = ConstraintLayout.LayoutParams(preLp)

        val playLp = seMovable.layoutParams
        val playLp2 = ConstraintLayout.LayoutParams(playLp)

        val preF = PointF(txMovable.x, txMovable.y)
        val playF = PointF(seMovable.x, seMovable.y)

        txMovable.layoutParams = playLp2
        seMovable.layoutParams = preLp2

        seMovable.x = preF.x
        seMovable.y = preF.y

        txMovable.x = playF.x
        txMovable.y = playF.y


        // 设置大小悬浮窗的事件..
        if (getPresenter().isPreviewUISmall()) {
            seMovable.elevation = 10f
            txMovable.elevation = 0f

            // 点击切换只改变elevation和事件
            seMovable.setOnClickListener { switchBigSmallPre() }
            txMovable.setOnClickListener { topView.performClick() }
        } else {
            txMovable.elevation = 10f
            seMovable.elevation = 0f

            txMovable.setOnClickListener { switchBigSmallPre() }
            seMovable.setOnClickListener { topView.performClick() }
        }

        updateBlackCover()
    }

    // 切换摄像头
    private fun switchCamera() {
        // The front/back flag changes in the presenter at once. While the camera is off, only
        // pendingCameraSwitch flips, and the manager hears of it later in enableCamera. The toast
        // always reports the new flag.
        getPresenter().setFrontCamera(!getPresenter().isFrontCamera())
        if (!getPresenter().isCameraEnable()) {
            pendingCameraSwitch = !pendingCameraSwitch
        } else {
            ChatCallManger.getInstance().switchCamera(getPresenter().isFrontCamera())
        }
        if (getPresenter().isFrontCamera()) {
            AppUtils.showToast(R.string.turn_to_front_camera)
        } else {
            AppUtils.showToast(R.string.turn_to_back_camera)
        }
    }

    /**
     * The icon and label show what a tap will do: a close action while the camera is enabled, an
     * open action while it is disabled.
     */
    private fun refreshCameraUI() {
        ivCameraEnable.setBackgroundResource(
            if (getPresenter().isCameraEnable()) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector
        )
        tvCameraEnable.text = AppUtils.getString(if (getPresenter().isCameraEnable()) R.string.close_camera else R.string.open_camera)
    }

    /**
     * Flips the presenter's camera flag, then refreshes the icon and shows a toast. Turning the
     * camera on restarts the preview and applies any pending front/back switch; turning it off
     * clears the pending switch and stops the preview. In both cases the manager receives the new
     * state and the cover is updated.
     */
    private fun enableCamera() {
        Log.d(TAG, "enableCamera() called")
        getPresenter().setCameraEnable(!getPresenter().isCameraEnable())
        refreshCameraUI()
        AppUtils.showToast(
            if (getPresenter().isCameraEnable()) R.string.camera_opened else R.string.camera_closed
        )

        if (getPresenter().isCameraEnable()) {
            resumeCamera()
            if (pendingCameraSwitch) {
                ChatCallManger.getInstance().switchCamera(getPresenter().isFrontCamera())
            }
        } else {
            pendingCameraSwitch = false
            // 停止预览
            stopPreview()
        }

        ChatCallManger.getInstance().enableCamera(getPresenter().isCameraEnable())
        updateBlackCover()
    }

    // 大小屏逻辑处理。
    private fun updateBlackCover() {
        // coverSmall becomes visible whenever the presenter reports the user's own camera as
        // disabled.
        updateBlackCoverUI(getPresenter().isCameraEnable(), getPresenter().isPreviewUISmall(), true)
        updateBlackCoverUI(getPresenter().isOtherCameraEnable(), !getPresenter().isPreviewUISmall(), false)
    }

    // isCameraEnable : 摄像头开关
    private fun updateBlackCoverUI(isCameraEnable: Boolean, isPreviewUISmall: Boolean, isMyself: Boolean) {
        if (isMyself) {
            coverSmall.visibility = if (isCameraEnable) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Delivered on the main thread, so the view and presenter calls run there; this does the same
     * as tapping ivSmall.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMainEvent(event: OnCallView2SmalldEvent) {
        // 停止预览
        senseCameraView.pause()
        getPresenter().switchToSmallWindow()
    }

    /**
     * With an existing stream, playback resumes into the remote view; otherwise streamID starts
     * playing there. ivSmall, hidden in initWidgets, only appears once this is called.
     */
    override fun startPlayVideo(streamID: String, haveStream: Boolean) {
        Logger.d(TAG, "startPlayVideo haveStream : $haveStream")
        val expectView = getOtherPlayUI()
        if (expectView != null) {
            if (haveStream) {
                ChatCallManger.getInstance().resumePlay(expectView)
            } else {
                ChatCallManger.getInstance().startPlay(streamID, expectView)
            }
        }

        ivSmall?.visibility = View.VISIBLE
    }

    // 视频停止，重启当前摄像头
    private fun resumeCamera() {
        // Starts the local preview into the beauty view, with the same false flag that onResume
        // passes.
        ChatCallManger.getInstance().startPreview(getMyPreviewUI(), false)
    }

    // 区分是否是第一次页面进入
    private var firstInit = true

    private fun getMyPreviewUI(): BeautyCameraView {
        return senseCameraView
    }

    private fun getOtherPlayUI(): TXCloudVideoView? {
        return vTXCloudVideoView
    }

    private fun stopPreview() {
        j.a("通话中，停止预览")
        ChatCallManger.getInstance().stopPreview()
    }

    override fun updateTime(time: String?) {
        // The text is set through a post on tvTimer, and the safe calls skip the update once the
        // view is gone.
        tvTimer?.post {
            tvTimer?.text = time
        }
    }

    /**
     * Set in onStop when the camera is closed because no float window is showing; onStart reads it
     * to turn the camera back on.
     */
    private var hasChangeCameraOnPause = false

    /**
     * While firstInit is true, the next onResume applies a back-camera choice once and then clears
     * the flag.
     */
    fun setFirstInit(firstInit: Boolean) {
        this.firstInit = firstInit
    }

    fun isFirstInit(): Boolean {
        return firstInit
    }

    override fun onResume() {
        super.onResume()
        // When the camera is enabled, its view is detached and re-added at index 0 between pause
        // and resume, and then preview restarts on the same view.
        if (getPresenter().isCameraEnable()) {
            Log.d(TAG, "onResume() called")
            val view = senseCameraView.getCameraView()
            val parent = view.parent
            if (parent is ViewGroup) {
                senseCameraView.pause()
                parent.removeView(view)
                parent.addView(view, 0)
                senseCameraView.resume()
            }

            ChatCallManger.getInstance().startPreview(senseCameraView, false)
        }
        // Only on the first resume, and only when the presenter holds the back camera, the manager
        // is told to switch.
        if (firstInit) {
            if (!getPresenter().isFrontCamera()) {
                ChatCallManger.getInstance().switchCamera(getPresenter().isFrontCamera())
            }
            firstInit = false
        }
    }

    override fun onStop() {
        super.onStop()
        // With no floating window showing, the camera is disabled in the manager and the flag is
        // recorded for onStart. While a float window shows, the camera is left running.
        if (!ChatCallManger.getInstance().isFloatWindowShowing()) {
            hasChangeCameraOnPause = true
            closeCamera()
        }
    }

    override fun onStart() {
        super.onStart()
        // If the presenter still asks for the camera to be closed, it is re-enabled only when
        // onStop closed it, and the request is then cleared. Preview then always restarts, and the
        // manager gets the presenter's flag, so a camera the user turned off stays off.
        if (getPresenter().isNeedCloseCamera()) {
            if (hasChangeCameraOnPause) {
                ChatCallManger.getInstance().enableCamera(true)
            }
            getPresenter().setNeedCloseCamera(false)
        }
        resumeCamera()
        updatePreview()
    }

    private fun updatePreview() {
        ChatCallManger.getInstance().enableCamera(getPresenter().isCameraEnable())
    }

    override fun initUser(userName: String?, headPic: String?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the global peer id, stops the hide timer and unregisters from EventBus, so
        // nothing fires on a destroyed view.
        CURRENT_TARGET_ID = ""
        cleanerHandler.cancel()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed(): Boolean {
        // An open gift panel is dismissed, but the back press is still passed to the base class.
        if (giftPanel.isShowing()) {
            giftPanel.dismiss()
        }
        return super.onBackPressed()
    }

    private fun closeCamera() {
        // Only tells the manager to disable the camera; the presenter's flag and the icon are left
        // unchanged.
        ChatCallManger.getInstance().enableCamera(false)
    }

    // 延时执行任务（隐藏操作按钮），可取消
    class CleanerHandler(private val task: () -> Unit) : Handler(), Runnable {

        companion object {
            private const val INTERVAL = 10_000L
        }

        /**
         * run checks this flag, so a cancelled timer does nothing when it fires.
         */
        private var isCancel = false

        /**
         * The no-argument Handler binds to the calling thread's Looper. Removing any pending post
         * before posting means repeated start calls restart the full ten seconds instead of
         * queuing several runs.
         */
        fun start() {
            isCancel = false
            removeCallbacks(this)
            postDelayed(this, INTERVAL)
        }

        fun cancel() {
            isCancel = true
            removeCallbacks(this)
        }

        override fun run() {
            if (isCancel) return
            task()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Only logs the low-memory callback; vMemoryWarning's dialog is the separate, user-facing
        // low-memory hint.
        Logger.log(TAG, "call onLowMemory", true)
    }

}
