/*
 * Fetches another user's profile from the server's user/info endpoint. getInstance makes one
 * shared repository on first use, under a lock. Each getUserInfo call builds a Retrofit service
 * from ApiClient, runs the request on the io scheduler and delivers the answer on Android's main
 * thread, so callers may touch views in onNext.
 */
package com.zenlemex.chatapp.friends.otheruser.repository;

import com.gj.basemodule.http.ApiClient;
import com.zenlemex.chatapp.friends.otheruser.model.OtherUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Other users' profiles on the app's server. */
public class OtherUserRepository {
    private static OtherUserRepository instance;

    public static synchronized OtherUserRepository getInstance() {
        if (instance == null) instance = new OtherUserRepository();
        return instance;
    }

    public Observable<OtherUserInfo> getUserInfo(String userId) {
        return ApiClient.getInstance().create(OtherUserApi.class).getUserInfo(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    interface OtherUserApi {
        @GET("user/info")
        Observable<OtherUserInfo> getUserInfo(@Query("userId") String userId);
    }
}
