/*
 * An effect's name and its path under assets.
 */
package sensetime.senseme.com.effects.view;

public class EffectItem {
    public String name;
    public String path;

    public EffectItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
