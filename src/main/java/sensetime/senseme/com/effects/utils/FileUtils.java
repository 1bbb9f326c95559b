/*
 * Copies the shipped model files into app storage and supplies the list of trackable objects.
 */
package sensetime.senseme.com.effects.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import sensetime.senseme.com.effects.view.ObjectItem;

public class FileUtils {

    public static final String MODEL_FOLDER = "models";

    /** Copies the effect models shipped in assets/models to the app's files folder, once each. */
    public static void copyModelFiles(Context context) {
        try {
            String[] files = context.getAssets().list(MODEL_FOLDER);
            if (files == null) {
                return;
            }
            File dir = new File(context.getFilesDir(), MODEL_FOLDER);
            dir.mkdirs();
            for (String name : files) {
                File target = new File(dir, name);
                // An existing target is never rewritten, whatever its contents.
                if (target.exists()) {
                    continue;
                }
                try (InputStream in = context.getAssets().open(MODEL_FOLDER + "/" + name);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // The try wraps the whole loop, so one failed file stops the copying of all those
            // after it.
            e.printStackTrace();
        }
    }

    /** The objects that can be tracked; none ship with the app. */
    public static List<ObjectItem> getObjectList() {
        // A new empty list on every call.
        return new ArrayList<>();
    }
}
