// Interim, smallest compiling form of the first commit's sensetime.senseme.com.effects.SenseCameraView
// (issue 10 brings the real one into the build; delete this file when it is): a frame that is paused or running.
package sensetime.senseme.com.effects;

import android.content.Context;
import android.widget.FrameLayout;

public class SenseCameraView extends FrameLayout {
    private boolean paused;

    public SenseCameraView(Context context) {
        super(context);
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }
}
