package com.gj.basemodule.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Observer whose callbacks are all optional; errors are printed unless onError is overridden. */
public abstract class SimpleObserver<T> implements Observer<T> {
    /**
     * The Disposable is dropped; a subclass that must cancel the stream overrides this and keeps
     * it.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
