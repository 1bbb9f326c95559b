/*
 * Collects the moment's text and hands it to DynamicSource, which marks itself publishing while
 * the request runs.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.SimpleObserver
import com.liaotian.jiaoyou.R
import com.zenlemex.chatapp.dynamic.DynamicSource
import com.zenlemex.chatapp.dynamic.model.DynamicBean

/** Writes a new moment; it is sent in the background while the user goes back. */
class ReleaseDynamicActivity : BaseMFragmentActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_release_dynamic

    override fun setEventsListeners() {
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.tvRelease).setOnClickListener {
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            // Text that is empty after trimming does nothing: no request is made and the page
            // stays open.
            if (content.isNotEmpty()) {
                // The observer overrides nothing, so the result is dropped, and the page finishes
                // right away without waiting for the server.
                DynamicSource.getInstance().publish(content).subscribe(object : SimpleObserver<DynamicBean>() {})
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ReleaseDynamicActivity::class.java))
        }
    }
}
