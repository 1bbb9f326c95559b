// Stands in for the minified name of okhttp3.RequestBody: bytes of one media type, a served OkHttp RequestBody.
package okhttp3;

import java.io.IOException;

import okio.BufferedSink;

public final class ac extends RequestBody {

    private final MediaType a;
    private final byte[] b;

    public ac(MediaType type, byte[] content) {
        this.a = type;
        this.b = content;
    }

    @Override public MediaType contentType() { return a; }

    @Override public long contentLength() { return b.length; }

    @Override public void writeTo(BufferedSink sink) throws IOException { sink.write(b); }
}
