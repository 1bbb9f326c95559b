/*
 * Shows a guide's task progress: a percentage bar with a sliding marker, a task list that folds to
 * its first two entries, and a one-time completion banner once progress reaches 100. newInstance
 * stores the Guide in the arguments, initData reads it back and passes it to fillData, and
 * fillData can be called again later with a fresh Guide. initWidgets registers the item binders
 * before fillData binds items. The tasks list and the selected state of vShowMoreParent are shared
 * between fillData and the fold toggle, so both decide whether all tasks or only the first two are
 * shown.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.config.AppLocalConfig
import com.zenlemex.chatapp.friends.model.Guide
import com.zenlemex.chatapp.friends.model.Task
import com.zenlemex.chatapp.match.TaskItemBinder
import com.zenlemex.chatapp.match.TaskProgressItemBinder
import com.zenlemex.chatapp.utils.ChatUtils
import com.liaotian.jiaoyou.R
import kotlinx.android.synthetic.main.fragment_female_task.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

class FemaleTaskFragment : BaseKotlinFragment() {
    /**
     * One adapter is reused across every fillData call and every fold toggle.
     */
    private val adatper = MultiTypeAdapter()

    private var guide: Guide? = null

    /**
     * Holds every task from the last Guide; the adapter shows either this list or its first two
     * entries.
     */
    val tasks = mutableListOf<Any>()

    companion object {

        @JvmStatic
        fun newInstance(guide: Guide?): FemaleTaskFragment {
            val fragment = FemaleTaskFragment()
            val bundle = Bundle().apply {
                // initData reads the Guide back under this same key.
                putParcelable("extra_key_guide", guide)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_female_task
    }

    override fun initWidgets() {
        super.initWidgets()
        vVideoDateTaskList.isNestedScrollingEnabled = false

        adatper.register(
            Task::class.java, TaskItemBinder {
                Logger.log(TAG, "onTaskItemClick() called ${it.type}", true)
                ChatUtils.handleTask(it.type, requireActivity() as? BaseMFragmentActivity)
            }
        )
        adatper.register(
            TaskProgressItemBinder.TaskProgressType::class.java,
            TaskProgressItemBinder()
        )
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {
            guide = it.getParcelable("extra_key_guide")
        }
        fillData(guide)
    }


    fun fillData(it: Guide?) {
        this.guide = it
        // A null Guide hides the whole view.
        if (it == null) {
            mRootView.visibility = View.GONE
            return
        }
        if (it.progress >= 100) {
            // The banner is shown only once: the flag is set when the 5000 ms delay ends, so later
            // calls with progress of 100 or more hide the view straight away.
            if (AppLocalConfig.getInstance().isCompletedShown()) {
                mRootView.visibility = View.GONE
                return
            }
            mRootView.visibility = View.VISIBLE
            vCompleted.visibility = View.VISIBLE
            vProgressParent.visibility = View.GONE
            vVideoDateTaskList.visibility = View.GONE
            vShowMoreParent.visibility = View.GONE

            handler.postDelayed({
                AppLocalConfig.getInstance().markCompletedShown()
                mRootView.visibility = View.GONE
            }, 5000)
            return
        }

        vProgressParent.visibility = View.VISIBLE
        vSubtitle.text =
            AppUtils.getString(R.string.task_progress_subtitle, "${it.progress}%")
        vProgressBar.progress = it.progress
        vProgress.text = "${it.progress}%"
        // move the slider along its parent according to the progress
        vSlop.post {
            if (vSlop != null) {
                vSlop.layoutParams = (vSlop.layoutParams as FrameLayout.LayoutParams).apply {
                    // The margin is the free track width scaled by progress, e.g. a 300 px parent,
                    // a 20 px marker and 40% give (300 - 20) * 0.4 = 112 px.
                    leftMargin = ((vSlopParent.measuredWidth -
                            vSlop.measuredWidth) * (it.progress * 0.01f)).toInt()
                }
            }
        }
        vTitle.setOnClickListener(
            GuideClickListener(
                it
            )
        )

        tasks.clear()
        it.taskList?.run {
            tasks.addAll(this)
        }
        // fill and show
        mRootView.visibility = View.VISIBLE
        vVideoDateTaskList.visibility = View.VISIBLE
        vProgressParent.visibility = View.VISIBLE
        vCompleted.visibility = View.GONE
        val count = it.taskList?.size ?: 0
        // The toggle appears only when there are more than two tasks.
        vShowMoreParent.visibility = if (count > 2) View.VISIBLE else View.GONE
        // The selected state survives a refill, so a list the user unfolded stays unfolded when
        // new data arrives.
        adatper.items = if (vShowMoreParent.isSelected || count < 2) {
            tasks
        } else {
            tasks.subList(0, 2)
        }
        vVideoDateTaskList.adapter = adatper
    }

    override fun setEventsListeners() {
        super.setEventsListeners()

        vShowMoreParent.setOnClickListener {
            // Selected means the list is currently unfolded; the state is flipped only after the
            // items, label and arrow (90 folded, -90 unfolded) are switched.
            if (it.isSelected) {
                adatper.items = tasks.subList(0, 2)
                adatper.notifyDataSetChanged()
                vShowMore.text =
                    AppUtils.getString(R.string.task_unfold_list)
                it.findViewById<View>(R.id.vArrow).rotation = 90f
            } else {
                adatper.items = tasks
                adatper.notifyDataSetChanged()
                vShowMore.text =
                    AppUtils.getString(R.string.task_fold_list)
                it.findViewById<View>(R.id.vArrow).rotation = -90f
            }
            it.isSelected = !it.isSelected
        }
    }
}
