// Stands in for the minified name of io.reactivex.exceptions.Exceptions (served RxJava 2).
package io.reactivex.exceptions;

public final class a_2 {

    /** throwIfFatal */
    public static void b(Throwable t) { Exceptions.throwIfFatal(t); }
}
