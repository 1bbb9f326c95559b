package com.gj.rong.room

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calridex.audiochat.onevone.viewmodel.RtcManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.SimpleObserver
import com.gj.basemodule.utils.MicStateUtils
import com.gj.rong.R
import com.gj.rong.model.SendRedPackageRequest
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.manager.RoomManager
import com.gj.rong.room.message.SimpleUserInfo
import io.reactivex.Observable
import tv.zenlemex.core.util.UIUtils

/** One room's state shared by the room screen and its voice panel: the seats, the user's seat, the room's info. */
class RoomViewModel : ViewModel() {
    var roomId: Long = 0
    var rtcRoomId: String? = null
    var groupId: String? = null
    var name: String? = null
    var announcement: String = ""
    var hostWheatInfo = WheatInfoBean()
    /** The guest seats, in seat order, as the voice panel's grid shows them. */
    val guestItems = ArrayList<WheatInfoBean>()
    /**
     * Host first, then guests. The list is rebuilt on each read, but the beans are shared, so
     * edits reach the seats.
     */
    val wheatInfoList: List<WheatInfoBean>
        get() = listOf(hostWheatInfo) + guestItems

    /** -1 all seats changed, 0 the host seat, n guest seat n. */
    val wheatChangedIndex = MutableLiveData<Int>()
    /** The user's own seat; null while the user holds none. */
    val myWheatInfo = MutableLiveData<WheatInfoBean?>()
    val roomInfo = MutableLiveData<RoomManager.RoomInfo>()
    var rtcEntered = false

    private val manager get() = RoomManager.getInstance()

    fun loadRoom() = call(manager.getRoomInfo(roomId)) { onRoomInfo(it) }

    private fun onRoomInfo(info: RoomManager.RoomInfo) {
        rtcRoomId = info.rtcRoomId
        groupId = info.groupId
        name = info.name
        // A missing announcement is kept as empty text.
        announcement = info.announcement ?: ""
        manager.setRole(info.role)
        RoomStateManager.instance.roomState = info.roomState
        setSeats(info.seats)
        // Set last, so observers see the role, seats and announcement already updated.
        roomInfo.value = info
    }

    fun setSeats(seats: List<WheatInfoBean>) {
        // With no seat index 0, the host slot is an empty bean.
        hostWheatInfo = seats.firstOrNull { it.seatIndex == 0 } ?: WheatInfoBean()
        guestItems.clear()
        // Seats with a negative index are dropped; guests are sorted by index, e.g. 3,1,2 become
        // 1,2,3.
        guestItems.addAll(seats.filter { it.seatIndex > 0 }.sortedBy { it.seatIndex })
        // The uid null check keeps empty seats from matching.
        val mine = seats.firstOrNull { it.uid != null && it.uid == UserInfoConfig.getInstance().id }
        // Bit 1 set means the mic is closed: micStatus 2 is open, 3 is closed. Without a seat the
        // mic state is left untouched.
        mine?.let { MicStateUtils.setMicOpen((it.micStatus and 1) == 0) }
        myWheatInfo.value = mine
        wheatChangedIndex.value = -1
    }

    /** Takes the empty seat for the user. */
    fun applyMic(seat: WheatInfoBean) = call(manager.applySeat(roomId, seat.seatIndex)) { setSeats(it) }

    /** Turns the user's own mic the other way than the button shows. */
    fun switchMic(iv: ImageView) = call(manager.switchMic(roomId, !iv.isSelected)) { setSeats(it) }

    /** Bans the seat's mic, or lifts the ban when the user is banned already. */
    fun muteMicSeat(seat: WheatInfoBean, user: SimpleUserInfo) =
        call(manager.muteSeat(roomId, seat.seatIndex, (user.micStatus and 2) == 0)) { setSeats(it) }

    fun kickMicSeat(seat: WheatInfoBean) = call(manager.kickSeat(roomId, seat.seatIndex)) { setSeats(it) }

    fun closeVoiceMode() = call(manager.closeVoiceMode(roomId)) { onRoomInfo(it) }

    fun saveAnnouncement(text: String) = call(manager.saveAnnouncement(roomId, text)) { onRoomInfo(it) }

    fun sendRedPackage(request: SendRedPackageRequest, sent: () -> Unit) = call(manager.sendRedPackage(roomId, request)) { sent() }

    /** RTC entered: publish as the user's seat says. */
    fun onRtcRoomResult() {
        rtcEntered = true
        val mine = myWheatInfo.value
        // Publishes only with a seat, with the mic on only when bit 1 is clear.
        RtcManager.updateMicState(mine != null, mine != null && (mine.micStatus and 1) == 0)
    }

    fun onRoomChatClosed() {
        rtcEntered = false
        myWheatInfo.value = null
    }

    /** Leaves the user's seat on the server. */
    fun exitRoom() = call(manager.exitRoom(roomId)) { }

    /** A gift changed the seats' gift values. */
    fun updateGiftMicInfo(mic: List<WheatInfoBean>) {
        for (m in mic) {
            val seat = wheatInfoList.firstOrNull { it.seatIndex == m.seatIndex } ?: continue
            seat.giftValue = m.giftValue
            // setValue delivers each index at once, so every changed seat is reported.
            wheatChangedIndex.value = seat.seatIndex
        }
    }

    /**
     * On error only a toast is shown and done is never called, so callers' follow-ups are skipped.
     */
    private fun <T : Any> call(request: Observable<T>, done: (T) -> Unit) {
        request.subscribe(object : SimpleObserver<T>() {
            override fun onNext(t: T) = done(t)

            override fun onError(e: Throwable) = UIUtils.showToast(R.string.room_request_failed)
        })
    }
}
