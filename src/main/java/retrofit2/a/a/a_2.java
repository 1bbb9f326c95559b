package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ac;
import okhttp3.ae;

import retrofit2.e;
import retrofit2.m;

/**
 * A converter factory which uses Gson for JSON.
 */
public final class a_2 extends e.a_2
{
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static a_2 a() {
        // Uses a Gson built with all default settings.
        return a(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 a(Gson gson) {
        // Null is rejected here, so every converter created later has a Gson to use.
        if (gson == null)
        {
            throw new NullPointerException("gson == null");
        }
        return new a_2(gson);
    }

    private final Gson a;

    private a_2(Gson gson) {
        this.a = gson;
    }

    @Override
    public e<ae, ?> a(Type type, Annotation[] annotations, m retrofit) {
        // Gson's getAdapter throws for a type it cannot handle, so the failure happens when the
        // converter is requested.
        TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
        return new c<>(a, adapter);
    }

    @Override
    public e<?, ac> a(Type type,
                                                                Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
        TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
        return new b_2<>(a, adapter);
    }
}
