/*
 * Shows a room's voice announcement in a dialog that either edits it or only displays it,
 * depending on the room role checked in onCreate. Callers set announcement, tips and saveBlock
 * before the dialog is first shown, because onCreate reads them at that point. In edit mode,
 * modify() fills the editor and keeps the counter and confirm button in step with the text. On
 * confirm it closes the dialog and passes the typed text to saveBlock.
 */
package com.gj.rong.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gj.basemodule.ui.dialog.BaseDialog
import com.gj.rong.R
import com.gj.rong.room.manager.RoomManager
import kotlinx.android.synthetic.main.dialog_voice_annount.*
import tv.zenlemex.core.util.AppUtils

/**
 * note: 房间语音公告编辑弹窗
 */
class RoomVoiceAnnouncementDialog(context: Context, res: Int = R.style.base_dialog) :
    BaseDialog(context, res) {

    /**
     * Receives the editor's text when confirm is tapped; if it is null, the edit is dropped once
     * the dialog closes.
     */
    var saveBlock: ((String) -> Unit)? = null
    var announcement: String = ""
    var tips: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_voice_annount)

        // Roles 1 and 4 edit the announcement, everyone else only reads it
        if (RoomManager.getInstance().getRole() == 1 || RoomManager.getInstance().getRole() == 4) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // The edit dialog can then be closed only through its cancel or confirm buttons, not
            // by back or by tapping outside.
            setCancelable(false)
            modify()
        } else {
            tvVoiceAnnountContent.visibility = View.VISIBLE
            // Takes the first non-empty value, trying the announcement, then tips, then the
            // default hint.
            tvVoiceAnnountContent.text = when {
                announcement.isNotEmpty() -> announcement
                tips.isNotEmpty() -> tips
                else -> AppUtils.getString(R.string.voice_annount_hint)
            }
            tvVoiceAnnountContent.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    private fun modify() {
        val clEdLayout = findViewById<ConstraintLayout>(R.id.clEdLayout)
        clEdLayout.visibility = View.VISIBLE

        val tvNameCount = findViewById<TextView>(R.id.tvNameCount)
        // The counter shows the current length against 200; for example, a 37-character
        // announcement shows 37 and 200.
        tvNameCount.text = AppUtils.getString(R.string.et_length, announcement.length, 200)
        val tvEdit = findViewById<EditText>(R.id.tvVoiceAnnountEdit)
        tvEdit.setText(announcement)
        val btnConfirm = findViewById<TextView>(R.id.btnConfirm)
        // Confirm starts disabled when the announcement is empty, and afterTextChanged enables it
        // once text is typed.
        btnConfirm.isEnabled = (tvEdit.text.isNotEmpty())


        tvEdit.isFocusableInTouchMode = true
        tvEdit.requestFocus()
        tvEdit.setSelection(tvEdit.text.length)

        tvEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvNameCount.text = AppUtils.getString(R.string.et_length, s?.length, 200)
                btnConfirm.isEnabled = (s == null || s.isNotEmpty())
            }

        })

        btnCancel.setOnClickListener {
            dismiss()
        }

        btnConfirm.setOnClickListener {
            // The dialog closes first, then saveBlock gets the editor's text as it is at tap time.
            dismiss()
            saveBlock?.invoke(findViewById<EditText>(R.id.tvVoiceAnnountEdit).text.toString())
        }
    }
}
