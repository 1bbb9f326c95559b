/*
 * Shows call logs page by page in a pull-to-refresh list. Pulling down reloads from page 0, and
 * load-more asks for the page held in pager. Each answered request either replaces or extends the
 * shown items and then advances pager. Requests are disposed when the fragment pauses, and
 * setItems shows the empty view when nothing is listed.
 */
package com.gj.rong.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.observer.SimpleObserver
import com.gj.rong.R
import com.gj.rong.itembinder.CallLogItemBinder
import com.gj.rong.model.CallLogBean
import com.gj.rong.repository.IMRepository
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class CallLogFragment : BaseKotlinFragment() {
    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutRes(): Int {
        return R.layout.fragment_conversation_list_intimacy
    }

    /**
     * Index of the next page to request; it is reset to 0 on refresh and raised only after a page
     * arrives, so a failed load-more retries the same page.
     */
    private var pager = 0
    override fun initWidgets() {
        adapter = MultiTypeAdapter()
        adapter.register(CallLogBean::class.java, CallLogItemBinder(mActivity))
        requireView().findViewById<RecyclerView>(R.id.recycleView).run {
            this.layoutManager = LinearLayoutManager(this@CallLogFragment.context)
            this.adapter = this@CallLogFragment.adapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                loadCallLogs(true)
            }
            setOnLoadmoreListener {
                loadCallLogs(false)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        loadCallLogs(true)
        requireView().findViewById<TextView>(R.id.tvEmpty).setText(R.string.one_v_one_empty_no_call_log)
    }

    /**
     * Everything shown so far, kept so the next page can be appended to a copy of it.
     */
    private var items: Items? = null
    private fun loadCallLogs (isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }

        // The header finishes however the request ends (answer, error, or disposed on pause), so the
        // spinner cannot stay stuck.
        IMRepository.getInstance().getCallLogs(pager).doFinally { resetUIState(isRefresh) }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@CallLogFragment, Lifecycle.Event.ON_PAUSE))).subscribe(object : SimpleObserver<List<CallLogBean>>(){
                override fun onNext(list: List<CallLogBean>) {
                    // For example, with pager 2 and 40 items shown, a load-more answer of 20 gives
                    // a new list of 60 and sets pager to 3. A refresh, or pager 0, starts a fresh
                    // list instead.
                    val data = if (isRefresh || pager == 0) Items() else Items(items!!)
                    pager++
                    data.addAll(list)
                    items = data
                    setItems(data)
                    if (isRefresh) {
                        // A successful answer closes the header or footer at once, and doFinally
                        // finishes it again as well.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(0)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
                    }
                }
            })
    }

    private fun resetUIState(isRefresh: Boolean){
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        }
    }

    private fun setItems(items: Items) {
        adapter.items = items
        // The whole list is swapped, so every row is redrawn, and the empty view appears only for
        // an empty result.
        adapter.notifyDataSetChanged()
        requireView().findViewById<ConstraintLayout>(R.id.cLEmpty).run {
            this.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

}
