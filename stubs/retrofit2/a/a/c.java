// Stands in for the minified Gson response-body converter that retrofit2.a.a.a_2 creates:
// reads the body's JSON with the served Gson.
package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ae;
import retrofit2.e;

final class c<T> implements e<ae, T> {

    private final Gson a;
    private final TypeAdapter<T> b;

    c(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T a(ae value) throws IOException {
        try {
            return b.read(a.newJsonReader(value.charStream()));
        } finally {
            value.close();
        }
    }
}
