/*
 * Gives one Observable per URL that, when subscribed, returns a file under the app cache folder.
 * If a usable copy is already there, it returns that copy. Otherwise it downloads the file through
 * one shared OkHttpClient into a ".part" file, checks the MD5, and renames the ".part" file into
 * place. The work runs on the RxJava io scheduler, and the result or error is delivered on the
 * Android main thread.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads files into the app's cache, once: a file already there (with the expected MD5) is used as is. */
public class FileCacheUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static class CachedFile {
        public final File file;

        CachedFile(File file) {
            this.file = file;
        }
    }

    /** checkMd5: a cached or downloaded file must have the given MD5 (when one is given). */
    public static Observable<CachedFile> download(Context context, String dir, String url, String md5, boolean checkMd5) {
        File folder = new File(context.getCacheDir(), dir);
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "_" + fileName(url));
        // fromCallable does nothing until subscription, and each subscription repeats the cache
        // check and any download.
        return Observable.fromCallable(() -> {
            boolean check = checkMd5 && md5 != null && !md5.isEmpty();
            // Without a check, any existing file is reused whatever its contents.
            if (file.exists() && (!check || md5.equalsIgnoreCase(md5(file)))) return new CachedFile(file);
            folder.mkdirs();
            // The data is written to the ".part" file first, so the final name appears only after
            // a complete, checked download.
            File part = new File(folder, file.getName() + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            // On a mismatch the ".part" file is deleted and the IOException reaches the
            // subscriber's onError.
            if (check && !md5.equalsIgnoreCase(md5(part))) {
                part.delete();
                throw new IOException("MD5 mismatch for " + url);
            }
            if (!part.renameTo(file)) throw new IOException("cannot keep " + file);
            return new CachedFile(file);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String fileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        return q >= 0 ? name.substring(0, q) : name;
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) digest.update(buf, 0, n);
        }
        // BigInteger with signum 1 reads the digest as a positive number, and "%032x" pads it to
        // 32 hex digits, keeping any leading zeros.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
