/*
 * Builds one Retrofit instance for the server's base URL and hands out service implementations
 * from it. getInstance re-reads the URL on each call and rebuilds the client whenever the result
 * no longer matches the URL Retrofit was built with. A changed "server.url" system property
 * therefore takes effect on the next call.
 */
package com.gj.basemodule.http;

import com.gj.basemodule.BaseApp;

import java.io.InputStream;
import java.util.Properties;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client: Retrofit (OkHttp, Gson, RxJava 2) at the server's address, the one setting
 * "server.url" in assets/server.properties (a "server.url" system property, set by tests, wins).
 */
public class ApiClient {
    private static ApiClient instance;
    private final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        // Compares with the same "/" suffix that the constructor appended.
        if (instance == null || !instance.retrofit.baseUrl().toString().equals(getBaseUrl() + "/")) {
            instance = new ApiClient(getBaseUrl());
        }
        return instance;
    }

    /** The service interface's implementation, e.g. ApiClient.getInstance().create(LoginApi.class). */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static String getBaseUrl() {
        String url = System.getProperty("server.url");
        if (url == null) {
            Properties p = new Properties();
            try (InputStream in = BaseApp.instance.getAssets().open("server.properties")) {
                p.load(in);
            } catch (Exception e) {
                // Turns a missing or unreadable asset into an unchecked error for the caller.
                throw new IllegalStateException("assets/server.properties missing", e);
            }
            url = p.getProperty("server.url");
        }
        // Removes all trailing slashes, e.g. "a/b//" becomes "a/b".
        return url.replaceAll("/+$", "");
    }
}
