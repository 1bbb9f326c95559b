// Stands in for the minified name of io.reactivex.Observer (the served RxJava 2 interface).
package io.reactivex;

public interface ag<T> extends Observer<T> {
}
