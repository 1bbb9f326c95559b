/*
 * Downloads the bytes at a url with a blocking OkHttp call, using one client shared by every
 * fetcher; any unsuccessful status becomes an IOException that names the status code and the url.
 */
package com.zenlemex.login.helper

import com.gj.effect.EffectFetcher
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Downloads a GIF wallpaper for the effect view. */
class GifEffectFetcher : EffectFetcher {
    override fun fetch(url: String): ByteArray {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code() + " for " + url)
            return response.body()!!.bytes()
        }
    }

    private companion object {
        val client = OkHttpClient()
    }
}
