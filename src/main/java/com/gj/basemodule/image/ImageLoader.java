package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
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
        Glide.with(context).load(url).listener(listener).preload();
    }

    public void loadRoundImage(Context context, ImageView view, String url, int radiusPx) {
        Glide.with(context).load(url).transform(new RoundedCorners(Math.max(radiusPx, 1))).into(view);
    }
}
