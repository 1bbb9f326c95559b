/*
 * Holds a name, which ObjectAdapter displays, and a path.
 */
package sensetime.senseme.com.effects.view;

public class ObjectItem {
    public String name;
    public String path;

    public ObjectItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
