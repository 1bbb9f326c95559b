/*
 * Binds one call log row: the nickname, then the start time and the call length joined by two
 * spaces. Strings come from the Activity passed in.
 */
package com.gj.rong.itembinder

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.model.CallLogBean
import me.drakeet.multitype.ItemViewBinder

/** A call of the call log: who, when, and how long (or missed). */
class CallLogItemBinder(private val activity: Activity) : ItemViewBinder<CallLogBean, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_call_log, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CallLogBean) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // A duration of 0 shows the missed text. Otherwise minutes and seconds are passed to
        // call_duration: for example, 125 gives 2 and 5.
        val length = if (item.duration == 0) activity.getString(R.string.call_missed)
        else activity.getString(R.string.call_duration, item.duration / 60, item.duration % 60)
        // The time in milliseconds is formatted as year, month, day, hour and minute using
        // Android's DateFormat.
        holder.itemView.findViewById<TextView>(R.id.tvCallInfo).text =
            DateFormat.format("yyyy-MM-dd HH:mm", item.time).toString() + "  " + length
    }
}
