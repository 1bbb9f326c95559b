/*
 * Builds one EffectItem per entry in an assets folder. On an IOException it logs the error and
 * returns the list as filled so far, so callers get an empty list, never null.
 */
package sensetime.senseme.com.effects.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import sensetime.senseme.com.effects.view.EffectItem;

/** The effect packages found in an assets folder, one item per file. */
public class EffectListLoader {

    public static ArrayList<EffectItem> loadEffects(Context context, String folder) {
        ArrayList<EffectItem> items = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(folder);
            if (files != null) {
                for (String file : files) {
                    // The path is relative to the assets root, for example folder "a" and file "b"
                    // give "a/b".
                    items.add(new EffectItem(file, folder + "/" + file));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
