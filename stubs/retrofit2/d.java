// Stands in for the minified name of retrofit2.Callback: a(call, response) / a(call, failure).
package retrofit2;

public interface d<T> {

    void a(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);
}
