/*
 * Wraps NormalDialog.Builder with positive/negative naming and a no-argument positive callback,
 * forwarding each setter to it. build() lets the inner builder create the dialog and then applies
 * the message gravity itself.
 */
package com.gj.basemodule.ui.dialog.normal;

import android.content.Context;
import android.widget.TextView;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.NormalDialog;

/** The app's message dialog (NormalDialog) built with its positive/negative naming and a message gravity. */
public class NormalDialogBuilder {
    public interface OnPositiveClickListener {
        void onClick();
    }

    private final Context context;
    private final NormalDialog.Builder builder;
    /**
     * -1 means unset, which leaves the message's gravity from the layout.
     */
    private int gravity = -1;

    public NormalDialogBuilder(Context context) {
        this.context = context;
        builder = new NormalDialog.Builder(context);
    }

    public NormalDialogBuilder setTitle(CharSequence title) { builder.setTitle(title); return this; }

    public NormalDialogBuilder setMessage(CharSequence message) { builder.setMessage(message); return this; }

    public NormalDialogBuilder setGravity(int gravity) { this.gravity = gravity; return this; }

    public NormalDialogBuilder setPositiveText(int resId) { builder.setConfirmText(resId); return this; }

    /**
     * Setting a negative text makes NormalDialog show its cancel button, which then just
     * dismisses.
     */
    public NormalDialogBuilder setNegativeText(int resId) { builder.setCancelText(context.getString(resId)); return this; }

    public NormalDialogBuilder setCancelable(boolean cancelable) { builder.setCancelable(cancelable); return this; }

    /** Runs after the dialog is closed by its positive button. */
    public NormalDialogBuilder setPositiveListener(OnPositiveClickListener listener) {
        // The adapter drops the clicked View, and NormalDialog dismisses before calling it.
        builder.setConfirmClickListener(v -> listener.onClick());
        return this;
    }

    public NormalDialogBuilder setOnPositiveClickListener(OnPositiveClickListener listener) {
        return setPositiveListener(listener);
    }

    public NormalDialog build() {
        NormalDialog dialog = builder.build();
        // Applied to the built dialog's tvMessage; for example, setGravity(Gravity.CENTER) centers
        // the message.
        if (gravity != -1) ((TextView) dialog.findViewById(R.id.tvMessage)).setGravity(gravity);
        return dialog;
    }
}
