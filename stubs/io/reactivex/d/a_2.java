// Stands in for the minified name of io.reactivex.plugins.RxJavaPlugins (served RxJava 2).
package io.reactivex.d;

import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {

    /** onError: an error that can no longer reach an observer. */
    public static void a(Throwable error) { RxJavaPlugins.onError(error); }
}
