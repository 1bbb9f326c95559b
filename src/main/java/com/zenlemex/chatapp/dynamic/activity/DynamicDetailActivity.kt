/*
 * Opens one moment by id and hosts a DynamicListFragment in detail mode inside flDetail, so the
 * detail card and its buttons share the list's code.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.liaotian.jiaoyou.R
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment

/** A moment's detail page: the moment, fetched by id, on one card whose buttons work as in the list. */
class DynamicDetailActivity : BaseMFragmentActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_dynamic_detail

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // Only on first creation; the fragment is restored after recreation. A start without
            // the id extra throws here.
            supportFragmentManager.beginTransaction()
                .add(R.id.flDetail, DynamicListFragment.newDetail(intent.getStringExtra(EXTRA_ID)!!)).commit()
        }
    }

    companion object {
        const val EXTRA_ID = "dynamicId"

        @JvmStatic
        fun start(context: Context, dynamicId: String) {
            // The only way the id extra is set; callers must pass a non-null id.
            context.startActivity(Intent(context, DynamicDetailActivity::class.java).putExtra(EXTRA_ID, dynamicId))
        }
    }
}
