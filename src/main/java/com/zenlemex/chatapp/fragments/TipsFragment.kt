package com.zenlemex.chatapp.fragments

import android.os.Bundle
import com.gj.basemodule.base.BaseKotlinFragment
import com.liaotian.jiaoyou.R

/** The tips bar over a home page; it holds no tip until one is handed to it. */
class TipsFragment : BaseKotlinFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_tips

    companion object {
        private const val SHOW_CLOSE = "showClose"

        @JvmStatic
        fun newInstance(showClose: Boolean): TipsFragment {
            val fragment = TipsFragment()
            fragment.arguments = Bundle().apply { putBoolean(SHOW_CLOSE, showClose) }
            return fragment
        }
    }
}
