/*
 * Makes the messages part's server requests through a Retrofit interface: call logs, chat banners,
 * family state and close-friend changes. Each public method builds the request and applies onMain,
 * so the work runs on the IO scheduler and answers arrive on the Android main thread. Callers
 * subscribe and must dispose the subscriptions themselves. A single instance is created eagerly
 * and returned by getInstance.
 */
package com.gj.rong.repository

import com.gj.basemodule.http.ApiClient
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.BannerResponse
import com.gj.rong.model.CallLogBean
import com.gj.rong.room.model.SimpleRoomData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The messages part's calls to the app's server; answers arrive on the main thread. */
class IMRepository private constructor() {

    /**
     * Answer of family/state. Code 0 with data is what the list ViewModel treats as success.
     */
    class FamilyState {
        var code = 0
        var msg: String? = null
        var data: SimpleRoomData? = null
    }

    class CloseFriendState {
        /** 1 when close friends. */
        var status = 0
        /**
         * Intimacy value returned with the close-friend change.
         */
        var intimacy = 0
    }

    private interface Api {
        @GET("im/callLogs")
        fun getCallLogs(@Query("uid") uid: String?, @Query("page") page: Int): Observable<List<CallLogBean>>

        @GET("im/chatBanner")
        fun getChatBanner(): Observable<List<BannerResponse>>

        @GET("family/state")
        fun getFamilyState(@Query("fid") fid: String): Observable<FamilyState>

        @FormUrlEncoded
        @POST("user/closeFriend")
        fun setCloseFriend(@Field("uid") uid: String, @Field("set") set: Int): Observable<CloseFriendState>
    }

    /**
     * A getter, not a stored field, so ApiClient.create runs on every request.
     */
    private val api: Api get() = ApiClient.getInstance().create(Api::class.java)

    /**
     * Subscribes on the IO scheduler and delivers results on the main thread.
     */
    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** One page (from 0) of the signed-in user's calls, newest first. */
    fun getCallLogs(page: Int): Observable<List<CallLogBean>> =
        api.getCallLogs(UserInfoConfig.getInstance().id, page).onMain()

    fun getChatBanner(): Observable<List<BannerResponse>> = api.getChatBanner().onMain()

    /** Whether the family's room can be entered, with the room. */
    fun getFamilyState(fid: String): Observable<FamilyState> = api.getFamilyState(fid).onMain()

    fun setCloseFriend(uid: String, set: Boolean): Observable<CloseFriendState> =
        api.setCloseFriend(uid, if (set) 1 else 0).onMain()

    companion object {
        // Created when the companion object loads. Every caller shares this one instance.
        private val INSTANCE = IMRepository()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
