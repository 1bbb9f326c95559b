package cn.lormedex.calridex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.gj.basemodule.ui.dialog.NormalDialog;
import com.liaotian.jiaoyou.R;
import com.lormedex.calridex.response.LoginResponse;

/** The dialogs that tell a user the account is blocked. */
public class BlockUserDialogs {

    /** Shows why the account is blocked; the user can only acknowledge it. */
    public static void showBlockDialog(Activity activity, LoginResponse.BlockUserInfoDTO info) {
        // A dialog cannot be shown for an activity that is finishing, so nothing is shown then.
        if (activity.isFinishing()) return;
        new NormalDialog.Builder(activity)
                .setTitle(R.string.block_dialog_title)
                .setMessage(TextUtils.isEmpty(info.reason) ? activity.getString(R.string.block_dialog_title) : info.reason)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
                .show();
    }

    /** A dialog made of the given view; shown at once when show is true. */
    public static Dialog create(Activity activity, View content, boolean cancelable, boolean canceledOnTouchOutside, boolean show) {
        Dialog dialog = new Dialog(activity);
        // This must come before setContentView, or the window feature cannot be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The dialog is returned even when it is not shown, so the caller can show it later.
        if (show && !activity.isFinishing()) dialog.show();
        return dialog;
    }
}
