/*
 * Shows a url in a full-screen WebView. start puts the url into the intent, and onCreate reads it
 * back and loads it.
 */
package com.lormedex.calridex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity

/** The app's plain web page: shows the page at the url it is handed. */
class WebActivity : FragmentActivity() {
    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url)
            // A context that is not an activity has no task of its own, so without this flag
            // startActivity throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // With a WebViewClient set, links open inside this WebView instead of in another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing url shows a blank page.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "about:blank")
    }
}
