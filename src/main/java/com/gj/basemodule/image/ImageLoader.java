/*
 * Wraps Glide for the app, and each call starts a request bound to the given context's lifecycle.
 * A request loads into an ImageView, into Glide's cache, or into a target that forwards each stage
 * to an ImageLoadCallback. The load overloads only delegate to the loadImage ones.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** The app's image loading, done by Glide. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        // placeholderRes shows while the request runs, and errorRes shows when it fails.
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view);
    }

    public void load(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }

    public void load(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        loadImage(context, view, url, placeholderRes, errorRes);
    }

    /** Fetches url into Glide's cache; listener (may be null) hears how it went. */
    public void preload(Context context, String url, RequestListener<Drawable> listener) {
        // No view is involved, so the listener's callbacks are the only way to learn the result.
        Glide.with(context).load(url).listener(listener).preload();
    }

    public void loadRoundImage(Context context, ImageView view, String url, int radiusPx) {
        // A radius of 0 or less becomes 1 px, since RoundedCorners accepts only positive radii.
        // For example, radiusPx -5 rounds by 1.
        Glide.with(context).load(url).transform(new RoundedCorners(Math.max(radiusPx, 1))).into(view);
    }

    /** Loads the url as a Drawable, telling the callback each stage. */
    public void loadDrawable(Context context, String url, ImageLoadCallback callback) {
        // The CustomTarget turns Glide's target callbacks into ImageLoadCallback calls and drops
        // the transition argument.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                callback.onLoadCleared(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Glide's target is not given the failure's cause, so the exception passed on is
                // always null.
                callback.onLoadFailed(null, errorDrawable);
            }
        });
    }
}
