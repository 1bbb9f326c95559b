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

    fun getDynamicList(tabId: String): Observable<List<DynamicBean>> = api.getDynamicList(tabId).onMain()

    /** A new moment of the signed-in user. */
    fun releaseDynamic(content: String): Observable<DynamicBean> =
        api.releaseDynamic(UserInfoConfig.getInstance().id, content).onMain()

    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    interface DynamicApi {
        @GET("dynamic/remind")
        fun getDynamicRemind(): Observable<DynamicRemindModel>

        @GET("dynamic/list")
        fun getDynamicList(@Query("tabId") tabId: String): Observable<List<DynamicBean>>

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
