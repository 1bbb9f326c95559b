/*
 * Shows a fixed toast on click; the voice room uses it as its permission dialog's cancel action.
 */
package com.gj.rong.room

import android.view.View
import com.gj.rong.R
import tv.zenlemex.core.util.UIUtils

object CameraPermissionToastListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UIUtils.showToast(R.string.call_no_mic_camera_toast)
    }

}
