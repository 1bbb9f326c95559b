/*
 * Keeps the user's role in the current room and wraps the room's server endpoints as RxJava
 * Observables. Each call builds the Retrofit RoomApi from ApiClient, adds the signed-in user's id,
 * runs on the io scheduler and delivers on the main thread, so callers can update LiveData and
 * views in their callbacks. Seat calls answer with a seat list; the info, voice-close and
 * announcement calls answer with the whole room. The one instance lives in the companion object,
 * so every caller shares the role.
 */
package com.gj.rong.room.manager

import com.gj.basemodule.http.ApiClient
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.model.SendRedPackageRequest
import com.gj.rong.model.WheatInfoBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The room the user is in: the user's role there and the room's calls to the server. */
class RoomManager private constructor() {
    /** 1 owner, 4 manager (both may edit the announcement and manage seats), 0 anyone else. */
    private var role = 0

    /**
     * The room screen reads this to decide whether to offer the seat menu.
     */
    fun getRole(): Int = role

    /**
     * Set from each loaded RoomInfo. It keeps the last room's value until another room loads.
     */
    fun setRole(role: Int) {
        this.role = role
    }

    /**
     * A Retrofit Observable sends its request only when subscribed to, so nothing is sent until
     * the view model subscribes.
     */
    fun getRoomInfo(roomId: Long): Observable<RoomInfo> = api().info(roomId, uid()).onMain()

    fun applySeat(roomId: Long, seatIndex: Int): Observable<List<WheatInfoBean>> {
        val me = UserInfoConfig.getInstance()
        // The user's nickname and avatar go with the request; null fields are sent as empty
        // strings.
        return api().applySeat(roomId, uid(), seatIndex, me.nickname ?: "", me.headPic ?: "").onMain()
    }

    fun switchMic(roomId: Long, open: Boolean): Observable<List<WheatInfoBean>> = api().switchMic(roomId, uid(), open).onMain()

    /**
     * ban true bans the seat's mic and false lifts the ban. The caller decides from bit 2 of the
     * seat's mic status.
     */
    fun muteSeat(roomId: Long, seatIndex: Int, ban: Boolean): Observable<List<WheatInfoBean>> = api().muteSeat(roomId, uid(), seatIndex, ban).onMain()

    fun kickSeat(roomId: Long, seatIndex: Int): Observable<List<WheatInfoBean>> = api().kickSeat(roomId, uid(), seatIndex).onMain()

    fun closeVoiceMode(roomId: Long): Observable<RoomInfo> = api().closeVoice(roomId, uid()).onMain()

    fun exitRoom(roomId: Long): Observable<List<WheatInfoBean>> = api().exit(roomId, uid()).onMain()

    fun saveAnnouncement(roomId: Long, text: String): Observable<RoomInfo> = api().announcement(roomId, uid(), text).onMain()

    /**
     * Only the request's fields are sent; the answer is parsed into the same request type.
     */
    fun sendRedPackage(roomId: Long, r: SendRedPackageRequest): Observable<SendRedPackageRequest> =
        api().redPackage(roomId, uid(), r.coin, r.num, r.title, r.type, r.flag).onMain()

    /**
     * Builds the service from the shared ApiClient on every call.
     */
    private fun api(): RoomApi = ApiClient.getInstance().create(RoomApi::class.java)

    /**
     * With no signed-in id, requests still go out with an empty uid.
     */
    private fun uid(): String = UserInfoConfig.getInstance().id ?: ""

    /**
     * Delivery must be on the main thread, because LiveData.setValue throws on any other thread.
     */
    private fun <T> Observable<T>.onMain(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** A room as the server hands it out; seats[0] is the host's. */
    class RoomInfo {
        var roomId: Long = 0
        var name: String? = null
        var groupId: String? = null
        var rtcRoomId: String? = null
        var announcement: String? = null
        var role: Int = 0
        var roomState: Int = 0
        // Stays true unless the parsed response sets it.
        var voiceMode: Boolean = true
        var seats: List<WheatInfoBean> = emptyList()
    }

    interface RoomApi {
        @GET("room/info")
        fun info(@Query("roomId") roomId: Long, @Query("uid") uid: String): Observable<RoomInfo>

        @FormUrlEncoded
        @POST("room/mic/apply")
        fun applySeat(@Field("roomId") roomId: Long, @Field("uid") uid: String, @Field("seatIndex") seatIndex: Int,
                      @Field("nickname") nickname: String, @Field("avatar") avatar: String): Observable<List<WheatInfoBean>>

        @FormUrlEncoded
        @POST("room/mic/switch")
        fun switchMic(@Field("roomId") roomId: Long, @Field("uid") uid: String, @Field("open") open: Boolean): Observable<List<WheatInfoBean>>

        @FormUrlEncoded
        @POST("room/mic/mute")
        fun muteSeat(@Field("roomId") roomId: Long, @Field("uid") uid: String, @Field("seatIndex") seatIndex: Int,
                     @Field("ban") ban: Boolean): Observable<List<WheatInfoBean>>

        @FormUrlEncoded
        @POST("room/mic/kick")
        fun kickSeat(@Field("roomId") roomId: Long, @Field("uid") uid: String, @Field("seatIndex") seatIndex: Int): Observable<List<WheatInfoBean>>

        @FormUrlEncoded
        @POST("room/voice/close")
        fun closeVoice(@Field("roomId") roomId: Long, @Field("uid") uid: String): Observable<RoomInfo>

        @FormUrlEncoded
        @POST("room/exit")
        fun exit(@Field("roomId") roomId: Long, @Field("uid") uid: String): Observable<List<WheatInfoBean>>

        @FormUrlEncoded
        @POST("room/announcement")
        fun announcement(@Field("roomId") roomId: Long, @Field("uid") uid: String, @Field("text") text: String): Observable<RoomInfo>

        @FormUrlEncoded
        @POST("room/redpackage/send")
        fun redPackage(@Field("roomId") roomId: Long, @Field("uid") uid: String, @Field("coin") coin: Long, @Field("num") num: Long,
                       @Field("title") title: String, @Field("type") type: Int, @Field("flag") flag: Int): Observable<SendRedPackageRequest>
    }

    companion object {
        private val INSTANCE = RoomManager()

        @JvmStatic
        fun getInstance(): RoomManager = INSTANCE
    }
}
