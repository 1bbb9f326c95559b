/*
 * Voice room panel with a host seat on top, a four-column grid of guest seats, and controls for
 * mic, speaker, folding, closing and the announcement. It draws from a RoomViewModel shared with
 * the host activity: wheatChangedIndex pushes seat indexes into notifyChanged, and myWheatInfo
 * drives the mic button and RtcManager's mic state. EventBus events update talking flags and gift
 * seat info, switch the mic on app background and foreground changes, and close the room.
 * initWidgets must run before initData, because initData fills the guestAdapter that initWidgets
 * creates. onResume and every handler need the viewModel that initData sets.
 */
package com.gj.rong.room

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lormedex.calridex.ui.dialog.BlockedUserDialogs
import cn.lormedex.calridex.ui.dialog.Callback
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent
import com.calridex.audiochat.onevone.event.RoomVoiceplayEvent
import com.calridex.audiochat.onevone.viewmodel.RtcManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.OnAppBackgroundEvent
import com.gj.basemodule.model.OnAppFrontEventAtOnce
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.ConversationPrefs
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.MicStateUtils
import com.gj.rong.R
import com.gj.rong.conversations.MessageConverter
import com.gj.rong.event.TimNewEvents
import com.gj.rong.event.WheatKickEvent
import com.gj.rong.itembinder.RoomVoiceGuestItemBinder
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yanzhenjie.permission.AndPermission
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UIUtils

/**
 * 语音房
 */
class RoomVoiceFragment : BaseKotlinFragment() {
    /**
     * Taken from the activity scope in initData, so it is shared with the host activity; any use
     * before initData throws, because the property is lateinit.
     */
    private lateinit var viewModel: RoomViewModel
    /**
     * Created in initWidgets; initData later gives it the view model's guest list as items.
     */
    private lateinit var guestAdapter: MultiTypeAdapter

    /**
     * 为 true 时表示应用在前台
     */
    var isAppForeground: Boolean = true

    /**
     * Built on first use, when the host first starts talking; it decodes the sonic wave animation
     * from assets.
     */
    val parser by lazy {
        SVGAParser(mActivity)
    }

    /**
     * Called for taps on occupied seats; while it is null, those taps do nothing.
     */
    var onRoomVoiceClickListener: OnRoomVoiceClickListener? = null

    /**
     * Shown unchanged by the announcement button; it stays empty until a caller sets it.
     */
    var announcement: String = ""
    override fun getLayoutRes(): Int =R.layout.fragment_room_voice

    override fun initWidgets() {
        super.initWidgets()
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvGuest)
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView.layoutManager = gridLayoutManager

        guestAdapter = MultiTypeAdapter()
        // A tap on any guest seat goes through the same path as a tap on the host avatar.
        guestAdapter.register(WheatInfoBean::class.java, RoomVoiceGuestItemBinder {
            wheatBitOperation(it)
        })

        val rvGuest = requireView().findViewById<RecyclerView>(R.id.rvGuest)
        rvGuest.adapter = guestAdapter

        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        // The close button is hidden only when roomState is 3 or 6.
        ivClose.visibility = if (RoomStateManager.instance.roomState != 3 && RoomStateManager.instance.roomState != 6) View.VISIBLE else View.GONE

        val ivVoice = requireView().findViewById<ImageView>(R.id.ivVoice)
        // Selected means remote audio is audible; switchVoice flips this flag.
        ivVoice.isSelected = true

        val ivMike = requireView().findViewById<ImageView>(R.id.ivMike)
        ivMike.isSelected = MicStateUtils.isMicOpen()

        // The icon always follows the selection, so later code reads the mic choice from
        // ivMike.isSelected.
        requireView().findViewById<ImageView>(R.id.ivMike).setImageResource(if (requireView().findViewById<ImageView>(R.id.ivMike).isSelected)R.drawable.btn_chatroom_mike_open else R.drawable.btn_chatroom_mike_close)
    }

    /**
     * Confirm opens the app's permission settings through AndPermission; cancel shows the toast
     * from CameraPermissionToastListener.
     */
    private fun showNoPermissionDialog(msg: String) {
        NormalDialog.Builder(mActivity)
                .setMessage(msg)
                .setMessageGravity(Gravity.LEFT)
                .setConfirmText(R.string.go_to_settings)
                .setConfirmClickListener(View.OnClickListener { AndPermission.with(mActivity).runtime().setting().start(0) }).setCancelClickListener(CameraPermissionToastListener).build().show()
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        // Each control ignores taps that UIUtils.isFastDoubleClick reports as too fast.
        requireView().findViewById<LinearLayout>(R.id.llOperating).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            operating(200)
        }
        requireView().findViewById<ImageView>(R.id.ivVoice).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            switchVoice()
        }
        requireView().findViewById<ImageView>(R.id.ivMike).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            changeMicStatus()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Only on confirm does the view model close voice mode; cancel does nothing.
            BlockedUserDialogs.showDialog(mActivity, UIUtils.getString(R.string.voice_mode_close), null, UIUtils.getString(R.string.cancel), UIUtils.getString(R.string.confirm), true, true,
                object : Callback() {
                    override fun onConfirm() {
                        viewModel.closeVoiceMode()
                    }

                    override fun onCancel() {}
                }
            )
        }
        requireView().findViewById<ImageView>(R.id.ivAnnouncement).setOnClickListener {
            NormalDialog.Builder(mActivity).setMessage(announcement).build().show()
        }
        requireView().findViewById<CornerImageView>(R.id.ivAvatar).setOnClickListener {
            // The host avatar shares the guest path, so an empty host seat also starts a mic
            // application.
            wheatBitOperation(viewModel.hostWheatInfo)
        }
    }

    /**
     * 切换语音房operating
     */
    private fun operating(ms: Long) {
        // ivOperating's selection is the folded flag. For example, with an unfolded panel one tap
        // selects it, stores roomId as folded, paints the bar white, shows the expand text, and
        // hides the header and the guest grid. A second tap reverses all of it.
        requireView().findViewById<ImageView>(R.id.ivOperating).isSelected = !requireView().findViewById<ImageView>(R.id.ivOperating).isSelected
        // Storing 0 clears the folded room, so onResume will not fold it again.
        ConversationPrefs.saveFoldedRoomId(if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) viewModel.roomId else 0)
        requireView().findViewById<LinearLayout>(R.id.llOperating).setBackgroundColor(if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected)Color.WHITE else Color.TRANSPARENT)
        requireView().findViewById<TextView>(R.id.tvOperating).setText(if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected)R.string.sobot_notice_expand else R.string.sobot_notice_collapse)
        requireView().findViewById<ConstraintLayout>(R.id.rlHead).visibility = if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected)View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvGuest).visibility = if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected)View.GONE else View.VISIBLE
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        // The adapter draws from viewModel.guestItems, so changes made there show up once
        // notifyChanged signals their indexes.
        guestAdapter.items = viewModel.guestItems
        viewModel.wheatChangedIndex.observe(this, Observer { index -> notifyChanged(index) })

        // A null value means the user holds no seat: the mic button is hidden and RTC is told the
        // user is off seat. Otherwise micStatus 0 or 2 shows the mic open and 1 or 3 shows it
        // closed; any other value keeps the current selection. RTC then receives that selection.
        viewModel.myWheatInfo.observe(this, Observer { bean ->
            if (bean == null) {
                //RTC
                requireView().findViewById<ImageView>(R.id.ivMike).visibility = View.GONE
                RtcManager.updateMicState(false)
            } else {
                if (bean.micStatus == 0 || bean.micStatus == 2) {
                    requireView().findViewById<ImageView>(R.id.ivMike).isSelected = true

                    requireView().findViewById<ImageView>(R.id.ivMike).setImageResource(R.drawable.btn_chatroom_mike_open)
                } else if (bean.micStatus == 1 || bean.micStatus == 3) {
                    requireView().findViewById<ImageView>(R.id.ivMike).isSelected = false

                    requireView().findViewById<ImageView>(R.id.ivMike).setImageResource(R.drawable.btn_chatroom_mike_close)
                }
                //RTC
                RtcManager.updateMicState(true, requireView().findViewById<ImageView>(R.id.ivMike).isSelected)
                // The button is made visible only after its state and icon are set.
                requireView().findViewById<ImageView>(R.id.ivMike).visibility = View.VISIBLE
            }
        })

        // -1 redraws the host and every guest seat once at start.
        notifyChanged(-1)
        val rtcRoomId = viewModel.rtcRoomId
        // RTC is entered only when the view model holds an RTC room id.
        rtcRoomId?.let {
            //是否在麦上
            val isOnSeat = viewModel.myWheatInfo.value != null
            // The fourth argument joins rtcRoomId, roomId and the user id with underscores:
            // rtcRoomId "100", roomId 42 and user "7" give "100_42_7". onResult hands control back
            // to the view model.
            RtcManager.enterRoom(
                UserInfoConfig.getInstance().id, MFConfig.getInstance().uSigRoom,
                rtcRoomId, viewModel.rtcRoomId + "_" + viewModel.roomId + "_" + UserInfoConfig.getInstance().id,
                isOnSeat, object : RtcManager.EnterRoomCallback {
                    override fun onResult() {
                        viewModel.onRtcRoomResult()
                    }
                }
            )


            //初始化麦位状态 人是否在麦上
            if (isOnSeat) {
                // As in the observer, micStatus 0 or 2 counts as open, and RTC gets the same
                // state.
                requireView().findViewById<ImageView>(R.id.ivMike).isSelected = (viewModel.myWheatInfo.value!!.micStatus == 0 || viewModel.myWheatInfo.value!!.micStatus == 2)
                requireView().findViewById<ImageView>(R.id.ivMike).setImageResource(if (requireView().findViewById<ImageView>(R.id.ivMike).isSelected)R.drawable.btn_chatroom_mike_open else R.drawable.btn_chatroom_mike_close)
                //RTC
                RtcManager.setMicEnabled(requireView().findViewById<ImageView>(R.id.ivMike).isSelected)
                // A user already seated gets asked for RECORD_AUDIO. The rationale dialog appears
                // and the request still goes on, because the executor is run. A grant changes
                // nothing more, and a denial shows the settings dialog.
                AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO).rationale { context, data, executor -> showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission)); executor.execute() }.onGranted { }.onDenied { data -> showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission)) }.start()
            }
        }

    }

    override fun onResume() {
        // Folds the panel of a room saved as folded, unless it is folded already.
        if (ConversationPrefs.isFoldedRoom(viewModel.roomId) && !requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) {
            // operating flips the flag, so the guard keeps an already folded panel from being
            // unfolded here.
            operating(0)
        }
        super.onResume()
    }

    /**
     * Taps on seats, including the host avatar, end up here.
     */
    fun wheatBitOperation(wheatInfoBean: WheatInfoBean) {
        if (UIUtils.isFastDoubleClick()) {
            return
        }
        // A null or empty uid means an empty seat. The user must grant RECORD_AUDIO first; the
        // icon then switches to open before the view model applies for that seat. An occupied seat
        // goes to the listener.
        if (wheatInfoBean.uid.isNullOrEmpty()) {
            AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO).rationale { context, data, executor -> showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission)); executor.execute() }.onGranted { MikeOpenAction(this, wheatInfoBean).applyMikeOpen(); viewModel.applyMic(wheatInfoBean) }.onDenied { data -> showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission)) }.start()
        } else {
            onRoomVoiceClickListener?.onRoomVoiceAvatarClick(wheatInfoBean)
        }
    }

    fun changeMicStatus() {
        // switchMic receives the button itself and runs only after audio permission is granted.
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO).rationale { context, data, executor -> showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission)); executor.execute() }.onGranted { data -> viewModel.switchMic(requireView().findViewById<ImageView>(R.id.ivMike)) }.onDenied { data -> showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission)) }.start()
    }

    /**
     * Only the first seat whose uid matches the user is muted.
     */
    fun muteMicSeat(user: SimpleUserInfo) {
        for (bean in viewModel.wheatInfoList) {
            if (bean.uid == user.uid) {
                bean.let {
                    viewModel.muteMicSeat(it, user)
                }
                return
            }
        }
        // When no seat matches, micStatus 0 or 1 gives the ban-failed text and any other value
        // gives the remove-failed text; micStatus 2 gives remove-failed.
        UIUtils.showToast(if (user.micStatus != 0 && user.micStatus != 1) R.string.voice_remove_wheat_failed else R.string.voice_ban_wheat_failed)
    }

    fun kickMicSeat(uid: String, name: String) {
        // The name is coloured at the place of the literal "%s" in the template. For "Kick %s?"
        // and the name "Ann", startIndex is 5 and the span covers 5 to 8. This holds only if the
        // template contains "%s" and no text before it changes when formatted. Without it,
        // startIndex is -1.
        val attrText = SpannableString(UIUtils.getString(R.string.voice_wheat_kick_tips, name))
        val content = UIUtils.getString(R.string.voice_wheat_kick_tips)
        val startIndex = content.indexOf("%s")
        attrText.setSpan(ForegroundColorSpan(UIUtils.getColor(R.color.color_FF7166F9)), startIndex, startIndex + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        BlockedUserDialogs.showDialog(context, null, attrText, UIUtils.getString(R.string.cancel), UIUtils.getString(R.string.voice_wheat_kick), true, true,
            object : Callback() {
                override fun onConfirm() {
                    // The event is posted before the seat lookup, so it goes out even when no seat
                    // matches.
                    EventBus.getDefault().post(WheatKickEvent())

                    for (wheatInfo in viewModel.wheatInfoList) {
                        if (wheatInfo.uid == uid) {
                            viewModel.kickMicSeat(wheatInfo)
                            return
                        }
                    }
                    // Only reached when no seat holds that uid.
                    UIUtils.showToast(R.string.voice_wheat_kick_failure)
                }

                override fun onCancel() {}
            })
    }

    /**
     * Selected means others are audible, so RTC gets the inverse as its mute flag.
     */
    private fun switchVoice() {
        requireView().findViewById<ImageView>(R.id.ivVoice).isSelected = !requireView().findViewById<ImageView>(R.id.ivVoice).isSelected

        if (requireView().findViewById<ImageView>(R.id.ivVoice).isSelected) {
            requireView().findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.btn_chatroom_voice_open)
            UIUtils.showToast(R.string.voice_mute_open)
        } else {
            requireView().findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.btn_chatroom_voice_colse)
            UIUtils.showToast(R.string.voice_mute_close)
        }
        RtcManager.muteRemoteAudio(!requireView().findViewById<ImageView>(R.id.ivVoice).isSelected)
    }

    /**
     * Maps a seat index to a view: -1 redraws everything, 0 is the host header, and n from 1 up is
     * guest item n - 1. Seat 3, for example, redraws guest item 2. So guestItems leaves out the
     * host and follows seat order.
     */
    private fun notifyChanged(it: Int) {
        if (it == -1) {
            hostInformationChange()
            guestAdapter.notifyDataSetChanged()
            return
        }
        if (it == 0) {
            hostInformationChange()
            return
        }
        guestAdapter.notifyItemChanged(it - 1)
    }

    fun hostInformationChange() {
        // A null or empty uid clears the host seat: mute badge, animation, avatar and frame.
        if (viewModel.hostWheatInfo.uid.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivMute).visibility = View.GONE
            requireView().findViewById<SVGAImageView>(R.id.ivSonic).stopAnimation(true)
            requireView().findViewById<CornerImageView>(R.id.ivAvatar).setImageResource(R.drawable.btn_chatroom_seat_empty)
            requireView().findViewById<ImageView>(R.id.ivFamilyFrame).setImageDrawable(null)
        } else {
            // Only micStatus 0 counts as unmuted for the host; any other value shows the mute
            // badge and stops the animation.
            if (viewModel.hostWheatInfo.micStatus == 0) {
                requireView().findViewById<ImageView>(R.id.ivMute).visibility = View.GONE
                if (viewModel.hostWheatInfo.isTalking) {

                    // Decoding is asynchronous and runs again each time the host starts talking.
                    parser.decodeFromAssets("voice_room.svga", object : SVGAParser.ParseCompletion {
                        override fun onError() {
                            Logger.e(logTag, "语音房 0 播放失败")
                        }

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // 视图已销毁时不再播放
                            if (view?.findViewById<SVGAImageView>(R.id.ivSonic) != null) {
                                val drawable = SVGADrawable(videoItem)
                                requireView().findViewById<SVGAImageView>(R.id.ivSonic).setImageDrawable(drawable)
                                requireView().findViewById<SVGAImageView>(R.id.ivSonic).startAnimation()
                            }
                        }

                    })
                } else {
                    requireView().findViewById<SVGAImageView>(R.id.ivSonic).stopAnimation(true)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivMute).visibility = View.VISIBLE
                requireView().findViewById<SVGAImageView>(R.id.ivSonic).stopAnimation(true)
            }

            // The host avatar gets corners rounded by 5 dp.
            ImageLoader.getInstance().loadRoundImage(requireView().findViewById<CornerImageView>(R.id.ivAvatar).context, requireView().findViewById<CornerImageView>(R.id.ivAvatar), viewModel.hostWheatInfo.avatar,
                UIUtils.dip2px(5)
            )
            ImageLoader.getInstance().loadImage(requireView().findViewById<ImageView>(R.id.ivFamilyFrame).context, requireView().findViewById<ImageView>(R.id.ivFamilyFrame), viewModel.hostWheatInfo.familyFrame)
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // RtcManager.leaveRoom also runs here after RoomChatCloseEvent has already left the room.
        RtcManager.leaveRoom()
        super.onDestroy()
    }

    /**
     * RTC is left before the view model is told, and the activity finishes last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RoomChatCloseEvent) {
        RtcManager.leaveRoom()
        viewModel.onRoomChatClosed()
        viewModel.exitRoom()
        mActivity.finish()
    }

    /**
     * Only RoomCustomerMessage values carrying both gift and mic data update the seat gift info;
     * any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TimNewEvents) {
        val messageContent = MessageConverter.convert2MessageContent(event.message)
        if (messageContent != null) {
            if (messageContent is RoomCustomerMessage) {

                if (messageContent.extra?.gift != null && messageContent.extra.mic != null) {
                    val giftMicInfoBeans = messageContent.extra.mic
                    viewModel.updateGiftMicInfo(giftMicInfoBeans)
                }

            }
        }
    }

    /**
     * A seat counts as talking only if its uid is in event.userIds, and a seat is redrawn only
     * when its flag changes. For example, if A and B are silent and userIds is [A], only A's seat
     * is redrawn. Seat index 0 reaches hostInformationChange, which starts or stops the host
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RoomVoiceplayEvent) {
        for (wheatInfoBean in viewModel.wheatInfoList) {
            var talking = false
            for (tinyid in event.userIds) {
                if (wheatInfoBean.uid == tinyid) {
                    talking = true
                    if (!wheatInfoBean.isTalking) {
                        wheatInfoBean.isTalking = true
                        notifyChanged(wheatInfoBean.seatIndex)
                    }
                    break
                }
            }
            if (!talking) {
                if (wheatInfoBean.isTalking) {
                    wheatInfoBean.isTalking = false
                    notifyChanged(wheatInfoBean.seatIndex)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnAppBackgroundEvent) {
        // The flag makes only the first background event turn off the mic.
        if (isAppForeground) {
            //后台
            RtcManager.setMicEnabled(false)
            isAppForeground = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnAppFrontEventAtOnce) {
        if (!isAppForeground) {
            //前台
            RtcManager.setMicEnabled(requireView().findViewById<ImageView>(R.id.ivMike).isSelected)
            isAppForeground = true
        }
    }

    /**
     * Handles taps on occupied seats; set by the fragment's owner.
     */
    interface OnRoomVoiceClickListener {
        fun onRoomVoiceAvatarClick(wheatInfoBean: WheatInfoBean)
    }
}
