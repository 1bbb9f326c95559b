// Stands in for the minified name of io.reactivex.Observable that retrofit2/adapter/rxjava2 calls:
// an Observable of the served RxJava 2 whose subscribeActual is a_, with the operators f uses.
package io.reactivex;

public abstract class z<T> extends Observable<T> {

    protected abstract void a_(ag<? super T> observer);

    @Override
    protected void subscribeActual(final Observer<? super T> observer) {
        a_(observer instanceof ag ? (ag<? super T>) observer : new ag<T>() {
            @Override public void onSubscribe(io.reactivex.disposables.Disposable d) { observer.onSubscribe(d); }
            @Override public void onNext(T t) { observer.onNext(t); }
            @Override public void onError(Throwable e) { observer.onError(e); }
            @Override public void onComplete() { observer.onComplete(); }
        });
    }

    /** subscribeOn */
    public final z<T> c(Scheduler scheduler) {
        final Observable<T> source = subscribeOn(scheduler);
        return new z<T>() {
            @Override protected void a_(ag<? super T> observer) { source.subscribe(observer); }
        };
    }

    /** toFlowable */
    public final Flowable<T> a(BackpressureStrategy strategy) { return toFlowable(strategy); }

    /** singleOrError */
    public final Single<T> Q() { return singleOrError(); }

    /** singleElement */
    public final Maybe<T> P() { return singleElement(); }

    /** ignoreElements */
    public final Completable D() { return ignoreElements(); }
}
