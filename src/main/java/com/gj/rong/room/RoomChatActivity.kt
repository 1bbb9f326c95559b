/*
 * Shows one chat room, its messages and, in voice mode, its voice panel. The intent gives either a
 * SimpleRoomData or only a room id. The RoomViewModel loads the room, and each roomInfo update
 * sets the title and adds or removes the RoomVoiceFragment in flRoomVoice to match voice mode. New
 * IM messages arrive over EventBus as TimNewEvents. Only this room's group messages are added to
 * the list. The activity is the voice panel's click listener, so seat taps come back here, where
 * the user's role picks between the seat menu and the profile page.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.rong.R
import com.gj.rong.dialog.RoomSendRedpackageDialog
import com.gj.rong.dialog.RoomVoiceAnnouncementDialog
import com.gj.rong.event.TimNewEvents
import com.gj.rong.itembinder.UserInfoMessageItemBinder
import com.gj.rong.message.CustomUserInfoMessage
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.manager.RoomManager
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.utils.MessageUtils
import com.tencent.imsdk.v2.V2TIMMessage
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UIUtils

/** A chat room: its voice panel (while in voice mode), its messages, the red-packet and announcement buttons. */
class RoomChatActivity : BaseMFragmentActivity(), RoomVoiceFragment.OnRoomVoiceClickListener {
    /**
     * Assigned in initData. The click handlers below read it only when a button is tapped.
     */
    private lateinit var viewModel: RoomViewModel
    private val messageAdapter = MultiTypeAdapter()
    /**
     * Backing list of the adapter: V2TIMMessage items for user cards and String items for text
     * lines. Items are only appended, so each new item is at the last index.
     */
    private val messages = ArrayList<Any>()
    private val redPackageDialog = RoomSendRedpackageDialog()

    override fun getLayoutRes() = R.layout.activity_room_chat

    override fun initWidgets() {
        val rv = findViewById<RecyclerView>(R.id.rvRoomMessages)
        rv.layoutManager = LinearLayoutManager(this)
        // The adapter picks each row's binder by the item's class: V2TIMMessage rows use the
        // user-card binder, and String rows use TextItemBinder.
        messageAdapter.register(V2TIMMessage::class.java, UserInfoMessageItemBinder())
        messageAdapter.register(String::class.java, TextItemBinder())
        // The adapter holds this same list, so adding to messages and then notifying an insert is
        // enough to show a new row.
        messageAdapter.items = messages
        rv.adapter = messageAdapter
    }

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvRedPackage).setOnClickListener {
            // The dialog closes and the toast shows only after the server call succeeds. On
            // failure the view model's call shows its failure toast and the dialog stays open.
            redPackageDialog.showSendRedPackageDialog(this) { dialog, request ->
                viewModel.sendRedPackage(request) {
                    dialog.dismiss()
                    UIUtils.showToast(R.string.send_redpackage_sent)
                }
            }
        }
        findViewById<TextView>(R.id.tvAnnouncement).setOnClickListener {
            // A new dialog is made on each tap, filled with the last loaded announcement. The
            // saved text goes to the server, and the room it sends back refreshes
            // viewModel.announcement.
            val dialog = RoomVoiceAnnouncementDialog(this)
            dialog.announcement = viewModel.announcement
            dialog.saveBlock = { viewModel.saveAnnouncement(it) }
            dialog.show()
        }
        findViewById<TextView>(R.id.tvRank).setOnClickListener {
            // roomId is the number parsed in initData, sent on as its decimal string; it is "0"
            // when the intent held no parsable id.
            ARouter.getInstance().build("/chat/ChatRoomRankActivity").withString("roomId", viewModel.roomId.toString()).navigation(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Null when the room was opened by id only.
        val room = intent.getSerializableExtra(EXTRA_ROOM) as SimpleRoomData?
        viewModel = ViewModelProvider(this).get(RoomViewModel::class.java)
        // The room object's id wins; otherwise the id extra is used. For example, "123" gives 123,
        // while "abc" or a missing id gives 0.
        viewModel.roomId = (room?.roomId ?: intent.getStringExtra(EXTRA_ROOM_ID))?.toLongOrNull() ?: 0
        // Shows the intent's name at once. The observer replaces it with the server's name.
        findViewById<TextView>(R.id.tvRoomTitle).text = room?.name
        viewModel.roomInfo.observe(this, Observer { info ->
            findViewById<TextView>(R.id.tvRoomTitle).text = info.name
            val panel = supportFragmentManager.findFragmentById(R.id.flRoomVoice) as RoomVoiceFragment?
            if (info.voiceMode && panel == null) {
                val fragment = RoomVoiceFragment()
                fragment.onRoomVoiceClickListener = this
                fragment.announcement = viewModel.announcement
                supportFragmentManager.beginTransaction().add(R.id.flRoomVoice, fragment).commitNow()
            } else if (!info.voiceMode && panel != null) {
                supportFragmentManager.beginTransaction().remove(panel).commitNow()
            } else {
                // Voice mode on with a panel already in place: it gets this listener and the
                // newest announcement again. With voice mode off and no panel, these safe calls do
                // nothing.
                panel?.onRoomVoiceClickListener = this
                panel?.announcement = viewModel.announcement
            }
        })
        viewModel.loadRoom()
    }

    /** A seated user tapped: managers get the seat menu (ban/lift the mic, kick), others the user's page. */
    override fun onRoomVoiceAvatarClick(wheatInfoBean: WheatInfoBean) {
        // Set by the view model from each room info it loads.
        val role = RoomManager.getInstance().getRole()
        // The menu's actions go through the panel, so without a panel nothing happens.
        val panel = supportFragmentManager.findFragmentById(R.id.flRoomVoice) as RoomVoiceFragment? ?: return
        // Only the owner (1) or a manager (4) gets the seat menu, and never for the user's own
        // seat.
        if ((role == 1 || role == 4) && wheatInfoBean.uid != UserInfoConfig.getInstance().id) {
            val user = SimpleUserInfo(wheatInfoBean.uid, wheatInfoBean.nickname, wheatInfoBean.micStatus)
            NormalDialog.Builder(this)
                .setMessage(wheatInfoBean.nickname ?: "")
                .setConfirmText(if ((user.micStatus and 2) == 0) R.string.voice_ban_wheat else R.string.voice_remove_ban_wheat)
                .setConfirmClickListener { panel.muteMicSeat(user) }
                .setCancelText(getString(R.string.voice_wheat_kick))
                .setCancelClickListener { panel.kickMicSeat(user.uid ?: "", user.nickname ?: "") }
                .build().show()
        } else {
            // Everyone else, and a manager tapping their own seat, opens the user's profile page.
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", wheatInfoBean.uid).navigation()
        }
    }

    /** The room's group messages: user cards as cards, text as "sender: text". */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TimNewEvents) {
        val message = event.message
        // One-to-one messages have no group id and are dropped. Until the room loads, groupId is
        // null, so every message is dropped.
        if (message.groupID == null || message.groupID != viewModel.groupId) return
        when (val content = MessageUtils.getContent(message)) {
            is CustomUserInfoMessage -> messages.add(message)
            is String -> messages.add("${message.sender}: $content")
            else -> return
        }
        // Reached only when an item was added, which is then the last one.
        messageAdapter.notifyItemInserted(messages.size - 1)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Leaves the seat only when the screen is really closing, not recreated, and only while
        // the user holds a seat.
        if (isFinishing && viewModel.myWheatInfo.value != null) viewModel.exitRoom()
        super.onDestroy()
    }

    /**
     * The item layout's root must be a TextView, because the bind casts itemView to one.
     */
    private class TextItemBinder : ItemViewBinder<String, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_room_text_message, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
            (holder.itemView as TextView).text = item
        }
    }

    companion object {
        const val EXTRA_ROOM = "extra_room"
        /**
         * The id extra is a string holding the numeric room id.
         */
        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_SQUARE = "extra_square"

        @JvmStatic
        fun open(activity: Activity, room: SimpleRoomData) {
            activity.startActivity(Intent(activity, RoomChatActivity::class.java).putExtra(EXTRA_ROOM, room))
        }

        @JvmStatic
        fun open(activity: Activity, roomId: String?, isSquare: Boolean) {
            activity.startActivity(Intent(activity, RoomChatActivity::class.java)
                .putExtra(EXTRA_ROOM_ID, roomId).putExtra(EXTRA_SQUARE, isSquare))
        }
    }
}
