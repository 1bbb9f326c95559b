package com.zenlemex.chatapp.dynamic.repository

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicRemindModel
import com.gj.basemodule.http.ApiClient
import com.gj.basemodule.model.UserInfoConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Moments on the app's server. */
class DynamicRepository private constructor() {
    /** Made per call: the server's address is a setting that may change. */
    private val api: DynamicApi get() = ApiClient.getInstance().create(DynamicApi::class.java)

    /** Time of the newest moment. */
    fun getDynamicRemind(): Observable<DynamicRemindModel> = api.getDynamicRemind().onMain()

    /** The tab's moments as the signed-in user sees them (likes, follows). */
    fun getDynamicList(tabId: String): Observable<List<DynamicBean>> = api.getDynamicList(tabId, me()).onMain()

    fun getDynamicDetail(id: String): Observable<DynamicBean> = api.getDynamicDetail(id, me()).onMain()

    /** Likes the moment, or takes the like back; answers the moment. */
    fun likeDynamic(id: String): Observable<DynamicBean> = api.likeDynamic(id, me()).onMain()

    fun deleteDynamic(id: String): Observable<DynamicBean> = api.deleteDynamic(id, me()).onMain()

    /** Follows or unfollows the user; answers whether the signed-in user follows them now. */
    fun followUser(userId: String, follow: Boolean): Observable<Boolean> = api.followUser(me(), userId, follow).onMain()

    /** A new moment of the signed-in user. */
    fun releaseDynamic(content: String): Observable<DynamicBean> =
        api.releaseDynamic(me(), content).onMain()

    private fun me(): String? = UserInfoConfig.getInstance().id

    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    interface DynamicApi {
        @GET("dynamic/remind")
        fun getDynamicRemind(): Observable<DynamicRemindModel>

        @GET("dynamic/list")
        fun getDynamicList(@Query("tabId") tabId: String, @Query("userId") userId: String?): Observable<List<DynamicBean>>

        @GET("dynamic/detail")
        fun getDynamicDetail(@Query("id") id: String, @Query("userId") userId: String?): Observable<DynamicBean>

        @FormUrlEncoded
        @POST("dynamic/like")
        fun likeDynamic(@Field("id") id: String, @Field("userId") userId: String?): Observable<DynamicBean>

        @FormUrlEncoded
        @POST("dynamic/delete")
        fun deleteDynamic(@Field("id") id: String, @Field("userId") userId: String?): Observable<DynamicBean>

        @FormUrlEncoded
        @POST("user/follow")
        fun followUser(@Field("userId") userId: String?, @Field("targetId") targetId: String, @Field("follow") follow: Boolean): Observable<Boolean>

        @FormUrlEncoded
        @POST("dynamic/release")
        fun releaseDynamic(@Field("userId") userId: String?, @Field("content") content: String): Observable<DynamicBean>
    }

    companion object {
        private val INSTANCE by lazy { DynamicRepository() }

        @JvmStatic
        fun getInstance(): DynamicRepository = INSTANCE
    }
}
