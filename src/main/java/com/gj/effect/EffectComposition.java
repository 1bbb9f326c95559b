package com.gj.effect;

import android.graphics.Bitmap;

/** A loaded effect: its picture, ready for GJEffectView. */
public class EffectComposition {
    /**
     * Both fields are final and set once at construction.
     */
    public final String url;
    public final Bitmap frame;

    public EffectComposition(String url, Bitmap frame) {
        this.url = url;
        this.frame = frame;
    }
}
