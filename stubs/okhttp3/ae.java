// Stands in for the minified name of okhttp3.ResponseBody: reads through the served OkHttp ResponseBody it holds.
package okhttp3;

import okio.BufferedSource;

public final class ae extends ResponseBody {

    private final ResponseBody a;

    public ae(ResponseBody body) { this.a = body; }

    @Override public MediaType contentType() { return a.contentType(); }

    @Override public long contentLength() { return a.contentLength(); }

    @Override public BufferedSource source() { return a.source(); }
}
