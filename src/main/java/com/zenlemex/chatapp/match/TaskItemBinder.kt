/*
 * Renders a Task in a MultiType list: each row inflates item_task, shows the task's title and
 * description, and on a tap hands that same task to the callback given at construction.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liaotian.jiaoyou.R
import com.zenlemex.chatapp.friends.model.Task
import me.drakeet.multitype.ItemViewBinder

/** One task row of the female task panel; a tap hands the task to onClick. */
class TaskItemBinder(private val onClick: (Task) -> Unit) : ItemViewBinder<Task, TaskItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_task, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Task) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = item.desc
        // The listener is set again on every bind and replaces the previous one, so a recycled row
        // reports the task it now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
