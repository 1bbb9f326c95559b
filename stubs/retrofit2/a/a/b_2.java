// Stands in for the minified Gson request-body converter that retrofit2.a.a.a_2 creates:
// writes the value as JSON with the served Gson.
package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ac;
import retrofit2.e;

final class b_2<T> implements e<T, ac> {

    private final Gson a;
    private final TypeAdapter<T> b;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public ac a(T value) throws IOException {
        StringWriter out = new StringWriter();
        try (JsonWriter writer = a.newJsonWriter(out)) {
            b.write(writer, value);
        }
        return new ac(MediaType.get("application/json; charset=UTF-8"), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
