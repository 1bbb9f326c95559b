/*
 * Shows a statistics card built from a Parcelable Statistics passed in the arguments: two fixed
 * value rows (pos1, pos2) and two tabs (pos3, pos4) that share one horizontal row of item views.
 * initData reads the argument and hands it to fillData, which sets each section's visibility,
 * binds texts and explanation taps, then fills the shared row with one tab's list. fillPos3OrPos4
 * rewrites that row and records which tab is selected. The tab listeners from setEventsListeners
 * switch tabs using the statistics field that fillData stores.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.dialog.NormalDialog
import com.zenlemex.chatapp.friends.model.Statistics
import com.zenlemex.chatapp.friends.model.StatisticsItem
import com.liaotian.jiaoyou.R
import kotlinx.android.synthetic.main.fragment_female_statistics.*
import tv.zenlemex.core.util.AppUtils

class FemaleStatisticsFragment: BaseKotlinFragment() {

    /**
     * Last data given to fillData; the tab click listeners read their lists from here, so taps
     * before any fill do nothing.
     */
    private var statistics: Statistics? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_female_statistics
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {
            // The key must match the one used in newInstance; with no arguments, statistics stays
            // null and fillData hides the whole root.
            statistics = it.getParcelable("EXTRA_KEY_STATISTICS")
        }
        fillData(statistics)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     *填充数据
     */
    fun fillData(it: Statistics?) {
        statistics = it
        // The card shows if at least one of the four sections exists; otherwise control drops to
        // the hide at the end.
        if(it != null && (it.pos1 != null || it.pos2 != null || it.pos3 != null || it.pos4 != null)) {
            mRootView.visibility = View.VISIBLE

            var visibility = View.GONE
            visibility = if(it.pos1 != null) {
                val pos1 = it.pos1
                vTitlePos1.text = pos1?.name
                vValuePos1.text = pos1?.value
                val title = it.pos1?.name
                val content = it.pos1?.tips
                // The explanation indicator and tap appear only when tips is non-empty.
                showExplanationIfNeed(title, content, vExplanation1)
                View.VISIBLE
            } else{
                View.GONE
            }
            vPos1.visibility = visibility

            visibility = if(it.pos2 != null) {
                val pos2 = it.pos2
                vTitlePos2.text = pos2?.name
                vValuePos2.text = pos2?.value
                val title = it.pos2?.name
                val content = it.pos2?.tips
                showExplanationIfNeed(title, content, vExplanation2)
                View.VISIBLE
            } else{
                View.GONE
            }
            vPos2.visibility = visibility

            visibility = if(it.pos3 != null) {
                val pos3 = it.pos3
                // The tabs show only a title; their content is the list placed in the shared row.
                vTitlePos3.text = pos3?.title
                View.VISIBLE
            } else{
                View.GONE
            }
            vPos3.visibility = visibility

            visibility = if(it.pos4 != null) {
                val pos4 = it.pos4
                vTitlePos4.text = pos4?.title
                View.VISIBLE
            } else{
                View.GONE
            }
            vPos4.visibility = visibility

            // The shared row shows when either list is non-null, even if it is empty.
            val list = it.pos3?.list ?: it.pos4?.list

            visibility = if(list == null) {
                View.GONE
            }else{
                View.VISIBLE
            }
            vPos3AndPos4Parent.visibility = visibility

            /*自动填充一个列表*/
            if(vPos3.isSelected && vPos3.isShown) {
                // Reached when an earlier fill left pos3 selected and it is on screen, so a
                // refresh keeps the user's tab instead of jumping back to the default.
                val list = it.pos3?.list
                if(list != null && list.isNotEmpty()) {
                    fillPos3OrPos4(list, vPos3)
                }
                // Each branch returns, so at most one list fills the shared row per call.
                return
            }
            if(vPos4.isSelected && vPos4.isShown) {
                val list = it.pos4?.list
                if(list != null && list.isNotEmpty()) {
                    fillPos3OrPos4(list, vPos4)
                }
                return
            }
            if(it.pos3?.list != null || it.pos4?.list != null) {
                // Prefers pos3 unless its list is null or empty; e.g. pos3 empty and pos4 with two
                // items fills pos4 and selects that tab.
                val list = if(it.pos3?.list == null || it.pos3?.list?.isEmpty()!!) it.pos4?.list else it.pos3?.list
                if(list != null && list.isNotEmpty()) {
                    // == compares list contents; pos4 is only chosen when pos3's list is null or
                    // empty, so a non-empty match here means the list came from pos3.
                    val parent = if(list == it.pos3?.list) vPos3 else vPos4
                    fillPos3OrPos4(list, parent)
                }
                return
            }

            return
        }
        mRootView.visibility = View.GONE
    }

    /**
     *绑定说明
     */
    private fun showExplanationIfNeed(title: String?, content: String?, parent: ViewGroup) {
        // Needs the parent to have a second child (index 1) as the indicator; the code does not
        // check for it.
        if(! content.isNullOrEmpty()) {
            parent.setOnClickListener {
                // Drops rapid repeat taps so one tap opens one dialog.
                if(AppUtils.isFastClick()) return@setOnClickListener
                showExplanationDialog(title, content)
            }
            val childAt = parent.getChildAt(1)
            childAt.visibility = View.VISIBLE
        }else{
            parent.setOnClickListener(null)
            val childAt = parent.getChildAt(1)
            childAt.visibility = View.GONE
        }
    }

    /**
     * 显示说明弹窗
     */
    fun showExplanationDialog(title: String?, contents: String?) {
        // No message means no dialog; a null title shows as empty.
        if(contents == null) return
        NormalDialog.Builder(requireContext())
            .setTitle(title ?: "")
            .setMessage(contents)
            .setConfirmText(R.string.call_i_know)
            .setCancelable(true)
            .build()
            .show()
    }

    /**
     * 填充 pos3 或 pos4 下的列表项
     */
    private fun fillPos3OrPos4(list: List<StatisticsItem>, parent: ViewGroup) {
        // Hides and unbinds every shared child first, so switching from a four-item list to a
        // two-item one leaves children 2 and 3 hidden.
        for (i in 0 until vHorizontalItems.childCount) {
            val child = vHorizontalItems.getChildAt(i)
            child.visibility = View.GONE
            child.setOnClickListener(null)
        }
        // Item i goes into child i; if the list is longer than the child count, getChildAt returns
        // null and the safe cast skips the extra items.
        list.forEachIndexed{ index, item ->
            val parentAt = vHorizontalItems.getChildAt(index)
            (parentAt as? ViewGroup)?.apply {
                val vIndication = (getChildAt(0) as? TextView)
                vIndication?.apply {
                    text = item.value
                    // Levels 1, 2 and 3 each get their own color; any other level uses the default
                    // text color.
                    val color: Int = when(item.level) {
                        1 -> {
                            R.color.color_f95644
                        }
                        2 -> {
                            R.color.color_ff9500
                        }
                        3 -> {
                            R.color.color_02c792
                        }
                        else ->{
                            R.color.a_text_color_333333
                        }
                    }
                    setTextColor(AppUtils.getColor(color))
                }
                (getChildAt(1) as? ViewGroup)?.apply {
                    val childAt = getChildAt(0)
                    (childAt as? TextView)?.text = item.name
                    // Inside each item group, child 0 is the name label and child 1 is the
                    // indicator that showExplanationIfNeed toggles.
                    showExplanationIfNeed(item.name, item.tips, this)
                }
                visibility = View.VISIBLE
            }
        }

        // The selected flags set here are read by the next fillData call and by the tab listeners
        // to ignore taps on the active tab.
        if(parent == vPos3){
            vPos3.isSelected = true
            vPos4.isSelected = false
            vTitlePos3.setTextColor(AppUtils.getColor(R.color.a_text_color_333333))
            vTitlePos4.setTextColor(AppUtils.getColor(R.color.a_text_color_999999))
            vIndicatorPos3.visibility = View.VISIBLE
            vIndicatorPos4.visibility = View.INVISIBLE
        }else{
            vPos4.isSelected = true
            vPos3.isSelected = false
            vTitlePos4.setTextColor(AppUtils.getColor(R.color.a_text_color_333333))
            vTitlePos3.setTextColor(AppUtils.getColor(R.color.a_text_color_999999))
            vIndicatorPos4.visibility = View.VISIBLE
            vIndicatorPos3.visibility = View.INVISIBLE
        }
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        vPos3.setOnClickListener {
            // Tapping the active tab does nothing; a null or empty list leaves the current tab and
            // row unchanged.
            if(it.isSelected) return@setOnClickListener
            val list = statistics?.pos3?.list
            if(list != null && list.isNotEmpty()) {
                fillPos3OrPos4(list, vPos3)
            }
        }
        vPos4.setOnClickListener {
            if(it.isSelected) return@setOnClickListener
            val list = statistics?.pos4?.list
            if(list != null && list.isNotEmpty()) {
                fillPos3OrPos4(list, vPos4)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(statistics: Statistics?): FemaleStatisticsFragment {
            val fragment = FemaleStatisticsFragment()
            val bundle = Bundle()
            // A null statistics is allowed; the fragment then hides its root view.
            bundle.putParcelable("EXTRA_KEY_STATISTICS", statistics)
            fragment.arguments = bundle
            return fragment
        }
    }
}
