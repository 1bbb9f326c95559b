/*
 * Builds a modal spinner dialog that the back key cannot close; the caller must dismiss the
 * returned dialog.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/** The app's "please wait" dialog. */
public class LoadingDialogUtils {
    public static AlertDialog show(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).create();
        // Showing a dialog over a finishing activity can throw, so the dialog is then made but not
        // shown.
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }
}
