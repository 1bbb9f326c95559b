// Stand-in for the kotlin-android-extensions synthetic view properties of layout item_video_data
// (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.item_video_data

import android.widget.ImageView
import android.widget.TextView
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.android.extensions.LayoutContainer
import com.liaotian.jiaoyou.R

/**
 * Throws when containerView is null, where the plugin gives null.
 */
val LayoutContainer.ivVideo: ImageView get() = containerView!!.findViewById(R.id.ivVideo)
val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById(R.id.ivAvatar)
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById(R.id.tvNickname)
val LayoutContainer.tvGender: TextView get() = containerView!!.findViewById(R.id.tvGender)
val LayoutContainer.ivStatus: ImageView get() = containerView!!.findViewById(R.id.ivStatus)
val LayoutContainer.videoView: TXCloudVideoView get() = containerView!!.findViewById(R.id.videoView)
val LayoutContainer.tvLive: TextView get() = containerView!!.findViewById(R.id.tvLive)
val LayoutContainer.tvInfo: TextView get() = containerView!!.findViewById(R.id.tvInfo)
