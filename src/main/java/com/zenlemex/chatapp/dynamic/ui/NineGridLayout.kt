package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.gj.basemodule.image.ImageLoader
import com.liaotian.jiaoyou.R
import com.zenlemex.chatapp.dynamic.model.DynamicImage

/**
 * A moment's pictures, three to a row, each as tall as it is wide; the grid is as tall as its rows.
 */
class NineGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridView(context, attrs) {
    private var images: List<DynamicImage> = emptyList()

    init {
        numColumns = 3
        adapter = object : BaseAdapter() {
            override fun getCount() = images.size
            override fun getItem(position: Int) = images[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Square: as tall as the column the grid measured it to, at each measure.
                val view = convertView as? ImageView ?: object : ImageView(context) {
                    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, widthMeasureSpec)
                }.apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                val image = images[position]
                val url = if (image.thumbUrl.isNullOrEmpty()) image.imgUrl else image.thumbUrl
                ImageLoader.getInstance().loadImage(context, view, url, R.drawable.normal_video_thumb, R.drawable.normal_video_thumb)
                return view
            }
        }
    }

    fun setImagesData(images: List<DynamicImage>?) {
        this.images = images ?: emptyList()
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    // Attached again (e.g. after the list scrolled), AbsListView marks its data changed and takes no tap until laid out.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
