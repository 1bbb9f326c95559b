package com.zenlemex.chatapp.repository

import com.zenlemex.chatapp.model.RankUserBean
import com.gj.basemodule.http.ApiClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Query

/** Room rankings on the app's server. */
class RankRepository private constructor() {
    /** Made per call: the server's address is a setting that may change. */
    private val api: RankApi get() = ApiClient.getInstance().create(RankApi::class.java)

    /** type: 0 rich, 1 charm, 2 love. */
    fun getRoomRank(roomId: String?, type: Int): Observable<List<RankUserBean>> =
        api.getRoomRank(roomId ?: "", type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    interface RankApi {
        // roomId is never null here, because getRoomRank sends an empty string instead.
        @GET("room/rank")
        fun getRoomRank(@Query("roomId") roomId: String, @Query("type") type: Int): Observable<List<RankUserBean>>
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still create a
         * single instance.
         */
        private val INSTANCE by lazy { RankRepository() }

        @JvmStatic
        fun getInstance(): RankRepository = INSTANCE
    }
}
