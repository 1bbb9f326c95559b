// Stand-in for the kotlin-android-extensions synthetic view properties of layout fragment_female_statistics
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_female_statistics

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.liaotian.jiaoyou.R

/**
 * Before the fragment has a view, or after it is gone, view!! throws NullPointerException here.
 * Kotlin synthetics return null from their cached lookup instead.
 */
val Fragment.vPos1: View get() = view!!.findViewById(R.id.vPos1)
val Fragment.vPos2: View get() = view!!.findViewById(R.id.vPos2)
val Fragment.vTitlePos1: TextView get() = view!!.findViewById(R.id.vTitlePos1)
val Fragment.vValuePos1: TextView get() = view!!.findViewById(R.id.vValuePos1)
val Fragment.vTitlePos2: TextView get() = view!!.findViewById(R.id.vTitlePos2)
val Fragment.vValuePos2: TextView get() = view!!.findViewById(R.id.vValuePos2)
val Fragment.vExplanation1: ViewGroup get() = view!!.findViewById(R.id.vExplanation1)
val Fragment.vExplanation2: ViewGroup get() = view!!.findViewById(R.id.vExplanation2)
val Fragment.vPos3: ViewGroup get() = view!!.findViewById(R.id.vPos3)
val Fragment.vPos4: ViewGroup get() = view!!.findViewById(R.id.vPos4)
val Fragment.vTitlePos3: TextView get() = view!!.findViewById(R.id.vTitlePos3)
val Fragment.vTitlePos4: TextView get() = view!!.findViewById(R.id.vTitlePos4)
val Fragment.vIndicatorPos3: View get() = view!!.findViewById(R.id.vIndicatorPos3)
val Fragment.vIndicatorPos4: View get() = view!!.findViewById(R.id.vIndicatorPos4)
val Fragment.vPos3AndPos4Parent: View get() = view!!.findViewById(R.id.vPos3AndPos4Parent)
val Fragment.vHorizontalItems: ViewGroup get() = view!!.findViewById(R.id.vHorizontalItems)
