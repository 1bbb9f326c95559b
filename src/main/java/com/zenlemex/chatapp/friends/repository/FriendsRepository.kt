/*
 * Reads the friends lists and the match page's data from the server for the signed-in user. Each
 * public getter builds a FriendsApi service from ApiClient and passes the user's id as uid. It
 * then runs the call on the io scheduler and delivers the answers on the main thread. The single
 * instance is made on the first getInstance call, under a lock.
 */
package com.zenlemex.chatapp.friends.repository

import com.gj.basemodule.http.ApiClient
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.model.FemalePanels
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Query

/** The friends lists and the match page's data, from the app's server. */
class FriendsRepository private constructor() {
    fun getRecommendList(): Observable<List<FriendsUserBean>> = api().recommendList(uid()).onMain()

    fun getVipList(): Observable<List<FriendsUserBean>> = api().vipList(uid()).onMain()

    fun getFriendsList(): Observable<List<FriendsUserBean>> = api().friendsList(uid()).onMain()

    fun getRecommendUsers(): Observable<List<RecommendUserBean>> = api().recommendUsers(uid()).onMain()

    fun getVideoDateList(): Observable<List<VideoDateBean>> = api().videoDateList(uid()).onMain()

    fun getFemalePanels(): Observable<FemalePanels> = api().femalePanels(uid()).onMain()

    /**
     * Built on each call instead of being kept, so each request uses whatever ApiClient gives at
     * that moment.
     */
    private fun api(): FriendsApi = ApiClient.getInstance().create(FriendsApi::class.java)

    /**
     * With no signed-in id, uid is sent as an empty string; Retrofit would leave out a null query
     * value.
     */
    private fun uid(): String = UserInfoConfig.getInstance().id ?: ""

    /**
     * subscribeOn puts the request on the io scheduler, and observeOn moves onNext and onError to
     * the main thread, where the callers update views.
     */
    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    interface FriendsApi {
        @GET("friends/recommend")
        fun recommendList(@Query("uid") uid: String): Observable<List<FriendsUserBean>>

        @GET("friends/vip")
        fun vipList(@Query("uid") uid: String): Observable<List<FriendsUserBean>>

        @GET("friends/list")
        fun friendsList(@Query("uid") uid: String): Observable<List<FriendsUserBean>>

        @GET("friends/recommendUsers")
        fun recommendUsers(@Query("uid") uid: String): Observable<List<RecommendUserBean>>

        @GET("match/videoDate")
        fun videoDateList(@Query("uid") uid: String): Observable<List<VideoDateBean>>

        @GET("match/femalePanels")
        fun femalePanels(@Query("uid") uid: String): Observable<FemalePanels>
    }

    companion object {
        private var instance: FriendsRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FriendsRepository {
            if (instance == null) instance = FriendsRepository()
            // Never null here: it was set just above while the lock was held.
            return instance!!
        }
    }
}
