// Stand-in for the kotlin-android-extensions synthetic view properties of layout dynamic_item_view, on a View
// that holds it (the compiler plugin doesn't run under Maven): one property per view the code names.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dynamic_item_view.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.liaotian.jiaoyou.R
import com.zenlemex.chatapp.dynamic.ui.NineGridLayout

/**
 * Where the layout has no such id, the non-null return type makes these getters throw
 * IllegalStateException in this stub. Real synthetic properties hand back the platform-typed null
 * and fail only when it is used.
 */
val View.ll: View get() = findViewById(R.id.ll)
val View.rlUserInfo: View get() = findViewById(R.id.rlUserInfo)
val View.ivAvatar: ImageView get() = findViewById(R.id.ivAvatar)
val View.llBasicInfo: View get() = findViewById(R.id.llBasicInfo)
val View.tvNickName: TextView get() = findViewById(R.id.tvNickName)
val View.tvGender: TextView get() = findViewById(R.id.tvGender)
val View.tvConstellation: TextView get() = findViewById(R.id.tvConstellation)
val View.ivChatWith: View get() = findViewById(R.id.ivChatWith)
val View.ivIsAuth: View get() = findViewById(R.id.ivIsAuth)
val View.ivRealName: View get() = findViewById(R.id.ivRealName)
val View.ivNewOne: View get() = findViewById(R.id.ivNewOne)
val View.ivVipLogo: ImageView get() = findViewById(R.id.ivVipLogo)
val View.tvTime: TextView get() = findViewById(R.id.tvTime)
val View.tvChecking: View get() = findViewById(R.id.tvChecking)
val View.tvContent: TextView get() = findViewById(R.id.tvContent)
val View.tvContentAll: View get() = findViewById(R.id.tvContentAll)
val View.nineGridLayout: NineGridLayout get() = findViewById(R.id.nineGridLayout)
val View.rlVideo: View get() = findViewById(R.id.rlVideo)
val View.ivThumb: ImageView get() = findViewById(R.id.ivThumb)
val View.ivButton: View get() = findViewById(R.id.ivButton)
val View.videoViewLayout: FrameLayout get() = findViewById(R.id.videoViewLayout)
val View.vLiveDynamicCover: View get() = findViewById(R.id.vLiveDynamicCover)
val View.vBottomOperation: View get() = findViewById(R.id.vBottomOperation)
val View.llLike: View get() = findViewById(R.id.llLike)
val View.ivIsLike: ImageView get() = findViewById(R.id.ivIsLike)
val View.tvLikeCount: TextView get() = findViewById(R.id.tvLikeCount)
val View.llComment: View get() = findViewById(R.id.llComment)
val View.tvCommentCount: TextView get() = findViewById(R.id.tvCommentCount)
val View.btnPickup: View get() = findViewById(R.id.btnPickup)
val View.ivDeleteDynamic: View get() = findViewById(R.id.ivDeleteDynamic)
val View.ivFollow: View get() = findViewById(R.id.ivFollow)
