/*
 * Shows one image URL full screen through ImageLoader; a tap anywhere on the image finishes the
 * page. The URL may be null, in which case what is shown depends on ImageLoader.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.liaotian.jiaoyou.R

/** One picture of a moment, full screen; a tap closes it. */
class DynamicImageActivity : BaseMFragmentActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_dynamic_image

    override fun initData(savedInstanceState: Bundle?) {
        val image = findViewById<ImageView>(R.id.ivImage)
        image.setOnClickListener { finish() }
        // The URL is read from the intent, so start is the expected entry point.
        ImageLoader.getInstance().load(this, image, intent.getStringExtra(EXTRA_URL))
    }

    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String?) {
            context.startActivity(Intent(context, DynamicImageActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
