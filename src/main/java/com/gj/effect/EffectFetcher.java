package com.gj.effect;

import java.io.IOException;

/** Gets an effect's file (e.g. a GIF) by its address. */
public interface EffectFetcher {
    /**
     * Called on an io thread. An IOException reaches the listener as a null composition.
     */
    byte[] fetch(String url) throws IOException;
}
