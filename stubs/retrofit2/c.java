// Stands in for the minified name of retrofit2.CallAdapter: a() is the response type, a(call) adapts.
package retrofit2;

import java.lang.reflect.Type;

public interface c<R, T> {

    Type a();

    T a(b_2<R> call);
}
