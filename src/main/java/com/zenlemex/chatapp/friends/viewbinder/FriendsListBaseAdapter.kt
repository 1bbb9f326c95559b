/*
 * Backs the friends-list RecyclerViews: the adapter keeps its own copy of the users, inflates the
 * subclass's layout for every row and forwards each bind, with the user at that position, to the
 * three-argument onBindViewHolder. DataHolder is the row holder and looks child views up by id
 * once.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import kotlinx.android.extensions.LayoutContainer

/**
 * Base of the friends lists: holds the users, inflates getLayoutRes() per row and hands each row with
 * its user to the subclass.
 */
abstract class FriendsListBaseAdapter : RecyclerView.Adapter<DataHolder>() {

    /**
     * The base class only stores the listener; nothing in this file invokes it.
     */
    var onItemClickListener: OnItemClickListener? = null

    private val data = mutableListOf<FriendsUserBean>()

    abstract fun getLayoutRes(): Int

    abstract fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean)

    /**
     * Replaces the whole list: a null list just empties it, and the caller's elements are copied
     * in, so later changes to the caller's list do not reach the rows until setData runs again.
     */
    fun setData(list: List<FriendsUserBean>?) {
        data.clear()
        list?.let { data.addAll(it) }
        // Every row is redrawn because the old and new lists are never compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHolder =
        DataHolder(LayoutInflater.from(parent.context).inflate(getLayoutRes(), parent, false))

    override fun onBindViewHolder(holder: DataHolder, position: Int) {
        // The position indexes the adapter's copy, which is valid because getItemCount reports
        // that copy's size.
        onBindViewHolder(holder, position, data[position])
    }

    interface OnItemClickListener {
        fun onItemClick(bean: FriendsUserBean)

        fun onPickupClick(bean: FriendsUserBean)
    }
}

class DataHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    private val views = SparseArray<View>()

    fun findCachedViewById(id: Int): View? {
        var view = views.get(id)
        // The first lookup for an id walks the row's view tree; later lookups come from the cache
        // for as long as this holder is reused.
        if (view == null) {
            view = containerView.findViewById(id)
            views.put(id, view)
        }
        return view
    }
}
