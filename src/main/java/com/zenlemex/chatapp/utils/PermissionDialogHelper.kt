package com.zenlemex.chatapp.utils

import android.content.Context
import com.gj.basemodule.ui.dialog.NormalDialog
import com.liaotian.jiaoyou.R
import com.yanzhenjie.permission.AndPermission

/** Tells the user a permission is missing, with a way to the app's system settings. */
object PermissionDialogHelper {
    @JvmStatic
    fun showPermissionDialog(context: Context, msg: String) {
        // The confirm button opens the app's system settings page through AndPermission, with 0 as
        // the request code.
        NormalDialog.Builder(context)
            .setMessage(msg)
            .setConfirmText(R.string.go_to_settings)
            .setConfirmClickListener { AndPermission.with(context).runtime().setting().start(0) }
            .build()
            .show()
    }
}
