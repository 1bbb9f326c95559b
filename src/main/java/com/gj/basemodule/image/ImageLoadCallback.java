package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/** Stages of an image load that hands back a Drawable. */
public interface ImageLoadCallback {
    void onResourceReady(Drawable drawable);

    void onLoadCleared(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    /**
     * e is always null when this is called from ImageLoader.loadDrawable.
     */
    void onLoadFailed(Exception e, Drawable drawable);
}
