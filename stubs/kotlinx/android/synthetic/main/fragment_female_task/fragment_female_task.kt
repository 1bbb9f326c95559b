// Stand-in for the kotlin-android-extensions synthetic view properties of layout fragment_female_task
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_female_task

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.liaotian.jiaoyou.R

/**
 * As in the other fragment stubs, view!! throws when the fragment has no view, where Kotlin
 * synthetics would give null.
 */
val Fragment.vVideoDateTaskList: RecyclerView get() = view!!.findViewById(R.id.vVideoDateTaskList)
val Fragment.vCompleted: View get() = view!!.findViewById(R.id.vCompleted)
val Fragment.vProgressParent: View get() = view!!.findViewById(R.id.vProgressParent)
val Fragment.vSubtitle: TextView get() = view!!.findViewById(R.id.vSubtitle)
val Fragment.vProgressBar: ProgressBar get() = view!!.findViewById(R.id.vProgressBar)
val Fragment.vProgress: TextView get() = view!!.findViewById(R.id.vProgress)
val Fragment.vSlopParent: View get() = view!!.findViewById(R.id.vSlopParent)
val Fragment.vSlop: View get() = view!!.findViewById(R.id.vSlop)
val Fragment.vTitle: View get() = view!!.findViewById(R.id.vTitle)
val Fragment.vShowMoreParent: ViewGroup get() = view!!.findViewById(R.id.vShowMoreParent)
val Fragment.vShowMore: TextView get() = view!!.findViewById(R.id.vShowMore)
