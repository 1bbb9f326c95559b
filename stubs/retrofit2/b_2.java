// Stands in for the minified name of retrofit2.Call: hands each step on to a served Retrofit Call.
package retrofit2;

import java.io.IOException;

public final class b_2<T> {

    private final Call<T> a;

    public b_2(Call<T> call) { this.a = call; }

    /** clone */
    public b_2<T> e() { return new b_2<>(a.clone()); }

    /** execute */
    public l<T> a() throws IOException { return new l<>(a.execute()); }

    /** enqueue */
    public void a(final d<T> callback) {
        a.enqueue(new Callback<T>() {
            @Override public void onResponse(Call<T> call, Response<T> response) { callback.a(b_2.this, new l<>(response)); }
            @Override public void onFailure(Call<T> call, Throwable t) { callback.a(b_2.this, t); }
        });
    }

    /** cancel */
    public void c() { a.cancel(); }

    /** isCanceled */
    public boolean d() { return a.isCanceled(); }
}
