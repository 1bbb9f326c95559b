// Stand-in for the kotlin-android-extensions synthetic view properties of layout fragment_female_warning
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_female_warning

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.liaotian.jiaoyou.R

/**
 * Throws with no fragment view, unlike the plugin.
 */
val Fragment.vVideoDateWarning: ViewGroup get() = view!!.findViewById(R.id.vVideoDateWarning)
val Fragment.vCustomerService: TextView get() = view!!.findViewById(R.id.vCustomerService)
