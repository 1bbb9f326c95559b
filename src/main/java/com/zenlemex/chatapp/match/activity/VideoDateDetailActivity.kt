/*
 * Shows one video-dating profile: start puts a VideoDateBean into the Intent under EXTRA_BEAN, and
 * initData reads it back to load the avatar, set the display name and join age, height and job
 * into one info line.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.UserInfoUtil
import com.liaotian.jiaoyou.R
import com.lormedex.calridex.common.utils.StringUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean

/** The dating user's detail page: shows the user it was handed. */
class VideoDateDetailActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_video_date_detail

    override fun initData(savedInstanceState: Bundle?) {
        // Without the extra, initData returns early and the views keep whatever the layout gives
        // them.
        val bean: VideoDateBean = intent.getParcelableExtra(EXTRA_BEAN) ?: return
        ImageLoader.getInstance().loadImage(this, findViewById<ImageView>(R.id.ivAvatar), bean.headPic,
                R.drawable.bg_head_default, R.drawable.bg_head_default)
        findViewById<TextView>(R.id.tvNickname).text = UserInfoUtil.getName(bean.nickname, bean.remark)
        findViewById<TextView>(R.id.tvInfo).text = StringUtils.join(" | ", bean.age, bean.height, bean.job)
    }

    companion object {
        private const val EXTRA_BEAN = "extra_video_date_bean"

        @JvmStatic
        fun start(context: Context, bean: VideoDateBean) {
            // The bean travels as a Parcelable extra, so the new page works on its own unparcelled
            // copy rather than the caller's object.
            context.startActivity(Intent(context, VideoDateDetailActivity::class.java).putExtra(EXTRA_BEAN, bean))
        }
    }
}
