/*
 * Renders a fixed tips row: the binder inflates the layout and the holder fills one TextView with
 * HTML. The HTML is built by formatting a string resource with a color string resource as its
 * argument. The bound item carries no data.
 */
package com.zenlemex.chatapp.match

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.liaotian.jiaoyou.R
import tv.zenlemex.core.log.Logger
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_one_minute_reward.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class VideoDateOneMinuteRewardBinder : ItemViewBinder<VideoDateOneMinuteRewardBinder.Item, VideoDateOneMinuteRewardBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_video_date_one_minute_reward, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Item) {
        holder.build(item)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Inserts the color string into the resource's format placeholder, logs the result, and
         * parses it as HTML so the tip text appears styled.
         */
        fun  build(item: Item) {
            var str = UIUtils.getString(R.string.video_one_minute_tips)
            val colorStr = UIUtils.getColorString(R.color.a_text_color_7166f9)
            str = String.format(str, colorStr)
            Logger.print(str)
            tvOneMinTips.text = Html.fromHtml(str)
        }

    }

    /**
     * Has no fields; it serves only as the item type this binder is registered for.
     */
    class Item

}
