// Stand-in for the kotlin-android-extensions synthetic view properties of layout item_video_date_one_minute_reward
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.item_video_date_one_minute_reward

import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import com.liaotian.jiaoyou.R

/**
 * A null containerView throws; the plugin gives null.
 */
val LayoutContainer.tvOneMinTips: TextView get() = containerView!!.findViewById(R.id.tvOneMinTips)
