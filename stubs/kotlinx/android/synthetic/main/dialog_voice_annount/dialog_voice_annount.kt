// Stand-in for the kotlin-android-extensions synthetic view properties of layout dialog_voice_annount
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_voice_annount

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.gj.rong.R

val Dialog.tvVoiceAnnountContent: TextView get() = findViewById(R.id.tvVoiceAnnountContent)
val Dialog.btnCancel: View get() = findViewById(R.id.btnCancel)
