package tv.zenlemex.core.util;

import java.io.File;

/** File helpers. */
public class FileUtils {
    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        // Children are deleted first, since File.delete fails on a non-empty folder. The return
        // value reports the top file only.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFile(child);
        return file.delete();
    }
}
