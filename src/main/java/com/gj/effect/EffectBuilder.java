/*
 * Creates a builder bound to the application context, takes an EffectFetcher, and runs load on an
 * RxJava io thread. There it fetches the bytes, decodes one Bitmap and wraps it in an
 * EffectComposition. Success and every failure are both posted back to the main thread as a single
 * onLoadComplete call, with null on failure.
 */
package com.gj.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** Loads an effect: fetches its file off the main thread, decodes it and hands the composition on. */
public class EffectBuilder {
    private final Context context;
    private EffectFetcher fetcher;

    private EffectBuilder(Context context) {
        // Keeping only the application context means a builder never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static EffectBuilder with(Context context) {
        return new EffectBuilder(context);
    }

    public EffectBuilder setFetcher(EffectFetcher fetcher) {
        this.fetcher = fetcher;
        return this;
    }

    public void load(String url, EffectLoadListener listener) {
        // Results are posted through this main-looper Handler, so the listener always runs on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());
        Observable.fromCallable(() -> {
            // setFetcher must be called before load; a null fetcher, or a fetch that throws or
            // returns null, ends in the error path.
            byte[] data = fetcher.fetch(url);
            Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray gives null for data it cannot read, and throwing sends that case to
            // the null callback too.
            if (frame == null) throw new IllegalArgumentException("not an image: " + url);
            return new EffectComposition(url, frame);
        }).subscribeOn(Schedulers.io()).subscribe(
                composition -> main.post(() -> listener.onLoadComplete(composition)),
                error -> main.post(() -> listener.onLoadComplete(null)));
    }
}
