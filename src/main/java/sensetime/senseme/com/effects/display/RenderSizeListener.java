/*
 * Notified with a width and height pair when the render size changes.
 */
package sensetime.senseme.com.effects.display;

public interface RenderSizeListener {
    void onRenderSizeChanged(int ratioWidth, int ratioHeight);
}
