package com.gj.effect;

/** Told on the main thread when an effect is loaded; the composition is null when it could not be. */
public interface EffectLoadListener {
    /**
     * composition is null on any failure, whether fetching, decoding or anything else.
     */
    void onLoadComplete(EffectComposition composition);
}
