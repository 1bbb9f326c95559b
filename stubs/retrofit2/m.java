// Stands in for the minified name of retrofit2.Retrofit: holds the served Retrofit that asks for a converter.
package retrofit2;

public final class m {

    public final Retrofit a;

    public m(Retrofit retrofit) { this.a = retrofit; }
}
