/*
 * Checks whether runtime permissions are already granted and, if not, shows a borderless, undimmed
 * notice dialog at the top of the screen that explains them. The callback's onPermissionCanRequest
 * runs at once when every permission is held, or only after the dialog appears, so the caller's
 * permission request runs while the notice is visible. The returned dialog is meant to be closed
 * later through dismissDialog.
 */
package com.gj.basemodule.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gj.basemodule.BaseApp
import com.gj.basemodule.R
import tv.zenlemex.core.util.AppUtils

object PermissionNoticeUtil {
    @JvmStatic
    fun judgeAndNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: NoticeCallBack,
        vararg permissions: String
    ): Dialog? = judgeAndNotice(context, noticeContent, callback, permissions.toList())

    @JvmStatic
    fun judgeAndNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: NoticeCallBack,
        permissions: List<String>
    ): Dialog? {
        if (context == null)
            return null
        // all() is true for an empty list, so passing no permissions runs the callback at once and
        // shows no dialog.
        if (permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }) {
            callback.onPermissionCanRequest()
            return null
        }
        // When the context is not an Activity and no current activity is available, the method
        // returns null and the callback is never invoked.
        val activity = if (context is Activity) context else BaseApp.getCurrentActivityRef().get()
        if (activity != null) {
            val title = getPermissionTitle(noticeContent) + "权限使用说明"
            val dialog = Dialog(activity, R.style.base_dialog)
            dialog.setContentView(R.layout.dialog_permission_notice)
            dialog.findViewById<TextView>(R.id.tvContent).text = noticeContent
            dialog.findViewById<TextView>(R.id.tvTitle).text = title
            dialog.window?.apply {
                this.setDimAmount(0f)
                decorView.setPadding(0, 0, 0, 0)
                // The dialog is 30dp narrower than the screen.
                attributes.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(30)
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.TOP
                attributes.y = AppUtils.dp2px(5)
            }
            // The callback runs from the show listener rather than before show(), so the system
            // permission prompt can only appear once the notice is visible.
            dialog.setOnShowListener {
                callback.onPermissionCanRequest()
            }
            dialog.show()
            return dialog
        }
        return null
    }

    // Extracts the permission name between the "需要获取您的" prefix and the following "权限".
    private fun getPermissionTitle(sequence: CharSequence): String {
        val start = sequence.indexOf("需要获取您的", 0, false)
        // The prefix is 6 characters long. For "需要获取您的相机权限", start is 0, i is 6 and "权限" is at 8,
        // so the title is "相机".
        val i = if (start == -1) -1 else start + 6
        val index = sequence.indexOf("权限", 0, false)
        // index is the first "权限" anywhere in the text. If it comes before the prefix, or either
        // marker is missing, the title is empty and the heading becomes just "权限使用说明".
        return if (i == -1 || index == -1 || index <= i) {
            ""
        } else {
            sequence.subSequence(i, index).toString()
        }
    }

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        dialog?.run {
            if (this.isShowing) {
                // Dismissing a dialog whose activity is finishing or destroyed is skipped.
                // The dialog's context wraps the activity in the dialog's theme.
                val context = (context as? ContextWrapper)?.baseContext ?: context
                if (context is Activity) {
                    if (context.isDestroyed) {
                        return@run
                    }
                    if (context.isFinishing) {
                        return@run
                    }
                }
                this.dismiss()
            }
        }
    }

    abstract class NoticeCallBack {
        /**
         * This has an empty default and is never called in this object.
         */
        open fun onNoticeDenied() {}
        abstract fun onPermissionCanRequest()
    }
}
