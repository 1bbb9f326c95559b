package com.gj.effect;

import android.widget.ImageView;

/** How GJEffectView shows an effect. */
public class EffectConfig {
    /**
     * CENTER_CROP is the default: the picture fills the view and any overflow is cropped.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
}
