package sensetime.senseme.com.effects;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The beauty panel's example (see README): a SenseCameraView in a plain activity opens its beauty panel
 * (showBeautyDialog) and the panel is written to app/target/screens/BeautyPanel.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyPanelExample {
    @Test
    public void show() throws Exception {
        FragmentActivity activity = Screens.start(FragmentActivity.class);
        SenseCameraView camera = new SenseCameraView(activity);
        activity.setContentView(camera);
        camera.showBeautyDialog(activity.getSupportFragmentManager());
        // Lets the dialog fragment's transaction run, so the dialog exists before its window is
        // read.
        Screens.idle();
        View root = activity.getWindow().getDecorView();
        // The dialog has its own window. Its view is drawn at the activity window's size.
        StartApp.shot(camera.beautyDialog.getDialog().getWindow().getDecorView(), "BeautyPanel", root.getWidth(), root.getHeight());
        System.out.println("Beauty panel written to app/target/screens/BeautyPanel.png");
    }
}
