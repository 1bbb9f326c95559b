package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's dialogs, themed with base_dialog by default. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        // One-argument dialogs get base_dialog; use the two-argument form for another theme.
        this(context, com.gj.basemodule.R.style.base_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
