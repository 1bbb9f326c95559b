/*
 * Registers a MultiType row type whose rows draw nothing: each TaskProgressType gets a bare View
 * created in code with no layout, and binding leaves it untouched.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/** The task list's progress row type; the panel shows progress above the list. */
class TaskProgressItemBinder : ItemViewBinder<TaskProgressItemBinder.TaskProgressType, TaskProgressItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder = ViewHolder(View(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, item: TaskProgressType) {}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TaskProgressType
}
