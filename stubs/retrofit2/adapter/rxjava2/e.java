// Stands in for the minified result observable that f wraps around a call's responses: emits each response,
// or the failure, as a served retrofit2.adapter.rxjava2.Result and then completes.
package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.z;
import retrofit2.l;

final class e<T> extends z<Result<T>> {

    private final z<l<T>> a;

    e(z<l<T>> upstream) { this.a = upstream; }

    @Override
    protected void a_(ag<? super Result<T>> observer) {
        a.map(r -> Result.response(r.a())).onErrorReturn(Result::error).subscribe(observer);
    }
}
