/*
 * Loads the server's /app/config into the shared AppConfig instance and posts it on the default
 * EventBus. The request runs on an IO thread and the post happens on the main thread. Failures are
 * only printed, so subscribers receive no event.
 */
package com.zenlemex.login.http;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.http.ApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the app's settings from the server into AppConfig and posts AppConfig on EventBus. */
public class ChatAppConfigDataHelper {
    private static final ChatAppConfigDataHelper INSTANCE = new ChatAppConfigDataHelper();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(AppConfig.class, (InstanceCreator<AppConfig>) type -> AppConfig.getInstance()).create();

    public static ChatAppConfigDataHelper getInstance() {
        return INSTANCE;
    }

    public void sendAppConfigEvent() {
        Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(ApiClient.getBaseUrl() + "/app/config").build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("app config: HTTP " + response.code());
                return gson.fromJson(response.body().string(), AppConfig.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> EventBus.getDefault().post(config), Throwable::printStackTrace);
    }
}
