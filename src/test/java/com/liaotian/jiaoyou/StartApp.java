/*
 * Finds the manifest's launcher activity, starts it with its launch intent through Screens, and
 * writes a PNG of its window and, if one is showing, of the latest dialog over it. The TestServer
 * rule runs the app's server on a free local port for the test and points the app at it through
 * the "server.url" system property, clearing it afterwards. shot works on any view: it lays out a
 * view that was never laid out, draws it into a bitmap and writes the file under a directory
 * relative to the working directory, named after the activity's simple class name and, for the
 * dialog, the dialog's too.
 */
package com.liaotian.jiaoyou;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test): starts the server stand-in, then the manifest's launcher activity
 * as Android would, and writes a PNG of each screen it shows (the page, and a dialog over it) to
 * app/target/screens/. Run: mvn -q -B install -o -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity page = Screens.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        View root = page.getWindow().getDecorView();
        String name = page.getClass().getSimpleName();
        shot(root, name, root.getWidth(), root.getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives only the last dialog created, so it is checked for still showing;
        // one already dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            shot(dialog.getWindow().getDecorView(), name + "-" + dialog.getClass().getSimpleName(), root.getWidth(), root.getHeight());
        }
    }

    public static void shot(View view, String name, int width, int height) throws Exception {
        // A view that was never laid out, such as a dialog's decor view, has width 0; AT_MOST lets
        // it take its wanted size but no more than the page, so with a 480 by 800 page it is
        // capped at 480 by 800.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("app/target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
