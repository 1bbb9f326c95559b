/*
 * A beauty option: its name, a normal and a selected icon chosen by getIcon, and a progress value
 * that starts at 0 and can be changed.
 */
package sensetime.senseme.com.effects.view;

import android.graphics.Bitmap;

public class BeautyItem {
    private final String name;
    private final Bitmap normalIcon;
    private final Bitmap selectedIcon;
    private int progress;

    public BeautyItem(String name, Bitmap normalIcon, Bitmap selectedIcon) {
        this.name = name;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIcon(boolean selected) {
        return selected ? selectedIcon : normalIcon;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
