package com.zenlemex.login.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlemex.login.R;

/** Tells the user which permissions the app asks for and why, before the sign-in SDKs start. */
public class PermissionDetailDialog extends AlertDialog {
    public PermissionDetailDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        super(activity);
        setTitle(R.string.permission_detail_title);
        setMessage(activity.getString(R.string.permission_detail_message));
        // Only a positive button is set, so onConfirm is the sole action. Back or a tap outside
        // dismisses the dialog without calling it.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.permission_detail_confirm), onConfirm);
    }
}
