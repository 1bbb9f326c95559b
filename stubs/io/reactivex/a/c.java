// Stands in for the minified name of io.reactivex.disposables.Disposable: a() disposes, U_() tells
// whether disposed; handed to the served RxJava 2 as its Disposable.
package io.reactivex.a;

import io.reactivex.disposables.Disposable;

public interface c extends Disposable {

    void a();

    boolean U_();

    @Override
    default void dispose() { a(); }

    @Override
    default boolean isDisposed() { return U_(); }
}
