package com.gj.basemodule.common;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** An event bus on RxJava: send() hands an event to every subscriber of its type. */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * PublishSubject keeps nothing, so subscribers only get events sent after they subscribe.
     * toSerialized lets several threads call send.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType also passes events whose class is a subclass of type.
        return bus.ofType(type);
    }
}
