/*
 * Builds a two-button confirm dialog with NormalDialog.Builder, shows it at once and returns it.
 * Confirm and cancel clicks go to the given Callback's onConfirm and onCancel.
 */
package cn.lormedex.calridex.ui.dialog;

import android.content.Context;

import com.gj.basemodule.ui.dialog.NormalDialog;

/** Confirm dialogs: a title or a message, a cancel and a confirm button, the answer to a Callback. */
public class BlockedUserDialogs {

    public static NormalDialog showDialog(Context context, String title, CharSequence content, String cancelText,
                                          String confirmText, boolean cancelable, boolean canceledOnTouchOutside,
                                          final Callback callback) {
        // The callback runs only on a click. Callback.onCancel does nothing unless a subclass
        // overrides it.
        NormalDialog dialog = new NormalDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelText(cancelText)
                .setConfirmText(confirmText)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setConfirmClickListener(v -> callback.onConfirm())
                .setCancelClickListener(v -> callback.onCancel())
                .build();
        // The dialog is returned already showing, so the caller can keep it and dismiss it later.
        dialog.show();
        return dialog;
    }
}
