package com.calridex.audiochat.onevone.api

import com.calridex.audiochat.onevone.model.CallInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's 1-v-1 call endpoints. */
interface CallApi {
    /** The signed-in user (from) calls the user uid (type 2: video); the call's room. */
    @FormUrlEncoded
    @POST("call/start")
    fun startCall(@Field("from") from: String?, @Field("uid") uid: String, @Field("type") type: Int): Observable<CallInfo>

    /**
     * The state of room roomId, asked for every second by the presenter and by the floating
     * window.
     */
    @GET("call/state")
    fun getState(@Query("roomId") roomId: Int): Observable<CallInfo>

    /**
     * Ends the call in room roomId.
     */
    @FormUrlEncoded
    @POST("call/hangup")
    fun hangUp(@Field("roomId") roomId: Int): Observable<CallInfo>

    /** Blocks (1) or lets through (0) the other side's messages during the call. */
    @FormUrlEncoded
    @POST("call/blockMsg")
    fun blockMsg(@Field("roomId") roomId: Int, @Field("block") block: Int): Observable<CallInfo>
}
