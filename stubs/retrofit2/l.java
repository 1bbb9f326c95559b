// Stands in for the minified name of retrofit2.Response: holds the served Retrofit Response.
package retrofit2;

public final class l<T> {

    private final Response<T> a;

    public l(Response<T> response) { this.a = response; }

    public Response<T> a() { return a; }
}
