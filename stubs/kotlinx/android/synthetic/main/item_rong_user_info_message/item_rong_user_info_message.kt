// Stand-in for the kotlin-android-extensions synthetic view properties of layout item_rong_user_info_message
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.item_rong_user_info_message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Throws when containerView is null, where the plugin gives null.
 */
val LayoutContainer.vAuthStatus: View get() = containerView!!.findViewById(R.id.vAuthStatus)
val LayoutContainer.ivRealName: View get() = containerView!!.findViewById(R.id.ivRealName)
val LayoutContainer.ivPhone: View get() = containerView!!.findViewById(R.id.ivPhone)
val LayoutContainer.vInfoRecyclerView: RecyclerView get() = containerView!!.findViewById(R.id.vInfoRecyclerView)
val LayoutContainer.vItem1: TextView get() = containerView!!.findViewById(R.id.vItem1)
val LayoutContainer.vItem2: TextView get() = containerView!!.findViewById(R.id.vItem2)
val LayoutContainer.vItem3: TextView get() = containerView!!.findViewById(R.id.vItem3)
val LayoutContainer.vItem4: TextView get() = containerView!!.findViewById(R.id.vItem4)
