// Stands in for the minified body observable that f wraps around a call's responses: emits the body of a
// successful response, a served retrofit2.HttpException for any other.
package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.z;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.l;

final class a_2<T> extends z<T> {

    private final z<l<T>> a;

    a_2(z<l<T>> upstream) { this.a = upstream; }

    @Override
    protected void a_(ag<? super T> observer) {
        a.map(r -> {
            Response<T> response = r.a();
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            return response.body();
        }).subscribe(observer);
    }
}
