// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, an animation renderer, not served):
// reads the animation file from assets and hands it on as an SVGAVideoEntity on the main thread; a file
// that can't be read goes to onError. It decodes no frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /**
     * Reads on the calling thread; SVGAPlayer parses on a worker thread.
     */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            SVGAVideoEntity entity = new SVGAVideoEntity(name, out.toByteArray());
            main.post(() -> callback.onComplete(entity));
        } catch (Exception e) {
            main.post(callback::onError);
        }
    }
}
