// Stand-in for the kotlin-android-extensions synthetic view properties of layout fragment_video_call_running
// (the compiler plugin doesn't run under Maven): one property per view the code names, on the fragment's view.
// As the plugin's, a view once found is kept for that fragment view, so it is found after leaving its parent.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_video_call_running

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.calridex.audiochat.R
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.WeakHashMap

private val cache = WeakHashMap<View, SparseArray<View>>()

@Suppress("UNCHECKED_CAST")
private fun <V : View> Fragment.find(id: Int): V? {
    val root = view ?: return null
    val views = cache.getOrPut(root) { SparseArray() }
    return (views.get(id) ?: root.findViewById<View>(id)?.also { views.put(id, it) }) as V?
}

/**
 * With no fragment view these throw, where the plugin's properties give null; only tvTimer gives
 * null, as the plugin's does.
 */
val Fragment.groupClean: LinearLayout get() = find(R.id.groupClean)!!
val Fragment.ivGift: View get() = find(R.id.ivGift)!!
val Fragment.ivHandUp: View get() = find(R.id.ivHandUp)!!
val Fragment.tvTips: TextView get() = find(R.id.tvTips)!!
val Fragment.tvRecharge: View get() = find(R.id.tvRecharge)!!
val Fragment.ivSmall: View get() = find(R.id.ivSmall)!!
val Fragment.topView: View get() = find(R.id.topView)!!
val Fragment.seMovable: FrameLayout get() = find(R.id.seMovable)!!
val Fragment.txMovable: View get() = find(R.id.txMovable)!!
val Fragment.vTXCloudVideoView: TXCloudVideoView get() = find(R.id.vTXCloudVideoView)!!
val Fragment.vFixEggPainfulBug: View get() = find(R.id.vFixEggPainfulBug)!!
val Fragment.tvReport: View get() = find(R.id.tvReport)!!
val Fragment.vMemoryWarning: View get() = find(R.id.vMemoryWarning)!!
val Fragment.ivCameraEnable: View get() = find(R.id.ivCameraEnable)!!
val Fragment.tvCameraEnable: TextView get() = find(R.id.tvCameraEnable)!!
val Fragment.ivCameraSwitch: View get() = find(R.id.ivCameraSwitch)!!
val Fragment.coverSmall: View get() = find(R.id.coverSmall)!!
val Fragment.tvTimer: TextView? get() = find(R.id.tvTimer)
