/*
 * Kotlin extension helpers shared by screens: ViewModel lookup, clamping an Int, unpacking a gzip
 * file beside itself, reading a media file's duration, drawing under a clip path, throttled click
 * listeners and visibility toggles. The alias functions and the ViewUtils object forward to the
 * same helpers, the object giving Java callers static methods.
 */
package com.lormedex.calridex.common

import android.graphics.Canvas
import android.graphics.Path
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UIUtils
import java.io.File
import java.util.zip.GZIPInputStream

inline fun <reified R : ViewModel> Fragment.simpleVm(): R {
    // NewInstanceFactory needs a no-argument constructor, and the provider returns the same
    // instance for repeat calls on one owner.
    val provider = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
    return provider.get(R::class.java)
}

inline fun <reified R : ViewModel> Fragment.simpleVmByActivity(): R {
    // Scoped to the host activity, so fragments of one activity share the instance;
    // requireActivity throws if the fragment is detached.
    val provider = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
    return provider.get(R::class.java)
}

inline fun <reified R : ViewModel> ComponentActivity.simpleVm(): R {
    val provider = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
    return provider.get(R::class.java)
}


/**
 * Clamps into the range, so 15.limit(0, 10) gives 10 and -3 gives 0; if minimum exceeds maximum,
 * the result is always maximum.
 */
fun Int.limit(minimum:Int, maximun:Int): Int {
    return Math.min(Math.max(this, minimum), maximun);
}



fun File.unGzip(ext: String? = null, delZipFile: Boolean = false): File? {
    Logger.verbose("TAG","unGzip() called with: ext = $ext, delZipFile = $delZipFile", true)
    try {
        // The output sits in the same folder: "a.json.gz" becomes "a.json", or "a.json.txt" when
        // ext is ".txt".
        val unGZipFile = File(this.parent, "${this.nameWithoutExtension}${ext ?: ""}")
        // An existing output is returned as is, without reading the archive or deleting it.
        if (unGZipFile.exists()) return unGZipFile
        val readBytes = this.inputStream().use { file ->
            GZIPInputStream(file).use { input -> input.readBytes() }
        }
        unGZipFile.writeBytes(readBytes)
        if (delZipFile) {
            this.delete()
        }
        Log.d("unGzip","unGzip() called origin:${this.length()/1024}k")
        Log.d("unGzip","unGzip() called ${unGZipFile.length()/1024}k")
        return unGZipFile
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * Returns the duration in milliseconds, or -1 when the metadata is missing or reading fails; the
 * retriever is released on every path.
 */
fun File.duration():Long{
    val metadataRetriever = MediaMetadataRetriever()
    return try {
        val parse = Uri.parse(this.toURI().toString())
        metadataRetriever.setDataSource(UIUtils.getContext().applicationContext,parse)
        val extractMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        Log.d("TAG","duration() called ${extractMetadata}")
        extractMetadata?.toLong() ?: -1L
    } catch (e:Exception){
        e.printStackTrace()
        -1L
    } finally {
        metadataRetriever.release()
    }
}

/**
 * restoreToCount in finally undoes the clip even if the block throws.
 */
inline fun Canvas.withClip(clipPath: Path, block: Canvas.() -> Unit) {
    val checkpoint = save()
    clipPath(clipPath)
    try {
        block()
    } finally {
        restoreToCount(checkpoint)
    }
}


fun View.setOftenClickListener(threshold: Long = 600L, block: (View) -> Unit) {
    this.setOnClickListener {
        // Taps within threshold milliseconds, as judged by UIUtils.isFastDoubleClick, are dropped;
        // setting this replaces any earlier listener.
        if (UIUtils.isFastDoubleClick(threshold)) return@setOnClickListener
        block(it)
    }
}

var View.isVisibility: Boolean
    get() = this.visibility == View.VISIBLE
    set(value) {
        // False maps to GONE rather than INVISIBLE, and the getter counts INVISIBLE as false.
        this.visibility = if (value) View.VISIBLE else View.GONE
    }

// The same helpers under the names other screens call them by.
fun View.setVisible(visible: Boolean) { isVisibility = visible }

fun View.setOnSingleClickListener(threshold: Long = 600L, clickListener: (View) -> Unit) = setOftenClickListener(threshold, clickListener)

fun View.clickThrottle(threshold: Long = 600L, block: (View) -> Unit) = setOftenClickListener(threshold, block)

object ViewUtils {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) { view.isVisibility = visible }

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) { view.isEnabled = enabled }
}
