/*
 * Shows one ranking of a room. newInstance puts the room id and ranking type in the arguments, and
 * initData asks RankRepository for that ranking. The answer replaces items and redraws the list.
 * Each row shows its place, nickname, value and avatar. The request is disposed when the fragment
 * is destroyed.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.observer.SimpleObserver
import com.liaotian.jiaoyou.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.model.RankUserBean
import com.zenlemex.chatapp.repository.RankRepository

/** One ranking of a room (type 0 rich, 1 charm, 2 love), best first. */
class RoomRankListFragment : BaseKotlinFragment() {
    private val items = ArrayList<RankUserBean>()

    /**
     * Reuses the moments list layout; this page only looks up its recyclerView.
     */
    override fun getLayoutRes(): Int = R.layout.fragment_dynamic_list

    override fun initWidgets() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter reads items directly, so each change to items must be followed by a notify
        // call, as onNext does.
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_room_rank, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                // The place comes from the row's position, counted from 1, so the list must arrive
                // best first: index 0 shows 1.
                holder.itemView.findViewById<TextView>(R.id.tvRank).text = (position + 1).toString()
                holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickName
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = item.value.toString()
                ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<ImageView>(R.id.ivAvatar),
                    item.logoUrl, R.drawable.boy, R.drawable.boy)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        // With no arguments the room id is null and the type falls back to 0. A bundle without the
        // type key also gives 0.
        RankRepository.getInstance().getRoomRank(bundle?.getString(ROOM_ID), bundle?.getInt(TYPE) ?: 0)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : SimpleObserver<List<RankUserBean>>() {
                override fun onNext(t: List<RankUserBean>) {
                    // The answer replaces the list instead of being appended, so a repeated answer
                    // leaves no duplicate rows.
                    items.clear()
                    items.addAll(t)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                }
            })
    }

    companion object {
        private const val ROOM_ID = "roomId"
        private const val TYPE = "type"

        /**
         * Arguments outlive re-creation of the fragment, so the room and type are kept there and
         * not in fields.
         */
        fun newInstance(roomId: String?, type: Int): RoomRankListFragment {
            val fragment = RoomRankListFragment()
            fragment.arguments = Bundle().apply {
                putString(ROOM_ID, roomId)
                putInt(TYPE, type)
            }
            return fragment
        }
    }
}
