// Stand-in for the kotlin-android-extensions synthetic view properties of layout fragment_home_dynamic
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_home_dynamic

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.liaotian.jiaoyou.R
import com.shizhefei.view.indicator.FixedIndicatorView

/**
 * Throws with no fragment view; the plugin gives null.
 */
val Fragment.tvReleaseDynamic: View get() = view!!.findViewById(R.id.tvReleaseDynamic)
val Fragment.flTips: View get() = view!!.findViewById(R.id.flTips)
val Fragment.vHomeTopFragment: View get() = view!!.findViewById(R.id.vHomeTopFragment)
val Fragment.tab_layout: FixedIndicatorView get() = view!!.findViewById(R.id.tab_layout)
val Fragment.viewpagerDynamic: ViewPager get() = view!!.findViewById(R.id.viewpagerDynamic)
