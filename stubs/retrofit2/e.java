// Stands in for the minified name of retrofit2.Converter (a converts) and of Converter.Factory (e.a_2),
// which hands its converters to a served Retrofit as a Converter.Factory.
package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.ac;
import okhttp3.ae;

public interface e<F, T> {

    T a(F value) throws IOException;

    abstract class a_2 extends Converter.Factory {

        /** responseBodyConverter */
        public e<ae, ?> a(Type type, Annotation[] annotations, m retrofit) { return null; }

        /** requestBodyConverter */
        public e<?, ac> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) { return null; }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final e<ae, ?> converter = a(type, annotations, new m(retrofit));
            return converter == null ? null : body -> converter.a(new ae(body));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            final e<Object, ac> converter = (e<Object, ac>) a(type, parameterAnnotations, methodAnnotations, new m(retrofit));
            return converter == null ? null : value -> converter.a(value);
        }
    }
}
