package com.gj.rong.conversations

import com.gj.basemodule.ui.dialog.normal.NormalDialogBuilder

/** The "I know" button of a notice: the dialog closes, nothing else. */
class ConfirmClickHandler : NormalDialogBuilder.OnPositiveClickListener {
    /**
     * Left empty: the tap has no effect beyond the dialog closing.
     */
    override fun onClick() {}
}
