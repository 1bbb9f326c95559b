/*
 * Shows a list of warning strings, one inflated row each, followed by a customer-service sentence
 * with a highlighted clickable phrase, and hides the whole view when the list is null or empty.
 * newInstance stores the list in the arguments, initData reads it back and passes it to fillData,
 * and fillData can be called again later to rebuild the rows. Taps on the root, on the text or on
 * the phrase open the customer-service page unless AppUtils.isFastClick() returns true.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lormedex.calridex.common.CustomerServiceHelper
import com.gj.basemodule.base.BaseKotlinFragment
import com.liaotian.jiaoyou.R
import kotlinx.android.synthetic.main.fragment_female_warning.*
import tv.zenlemex.core.util.AppUtils

/**
 * 描述:女性安全视频联系提醒
 */
class FemaleWarningFragment : BaseKotlinFragment() {
    private var warningList:ArrayList<String>? = null
    override fun getLayoutRes(): Int {
        return R.layout.fragment_female_warning
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {arguments->
            warningList = arguments.getSerializable("extra_key_warning") as? ArrayList<String>
            Log.d(tag, "initData() called ${warningList?.joinToString()}")
        }
        fillData(warningList)
    }

    fun fillData(warningList:ArrayList<String>?){
        this.warningList = warningList
        // A null or empty list hides the root and returns before any row or link is built.
        if(warningList == null || warningList.isEmpty()){
            mRootView.visibility = View.GONE
            return
        }else{
            mRootView.visibility = View.VISIBLE
        }
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        vVideoDateWarning.removeAllViews()
        warningList.forEach {
            val inflate = View.inflate(mActivity, R.layout.item_warning, null)
            val tvContent = inflate.findViewById<TextView>(R.id.tv)
            tvContent.text = it
            vVideoDateWarning.addView(inflate)
        }

        vCustomerService.apply {
            val builder = SpannableStringBuilder()
            builder.append("如有疑问，请")
            val string = SpannableString("联系客服")
            string.setSpan(object : YellowClickableSpan() {
                override fun onClick(widget: View) {
                    if (!AppUtils.isFastClick()) {
                        CustomerServiceHelper.toH5(mActivity)
                    }
                }
            }, 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(string)
            builder.append("咨询")
            text = builder
            // The ClickableSpan only receives taps when LinkMovementMethod is set.
            vCustomerService.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        // Taps on this text are passed on to the root's listener, so they open the same page.
        vCustomerService.setOnClickListener {
            mRootView.performClick()
        }
        mRootView.setOnClickListener{
            if (!AppUtils.isFastClick()) {
                CustomerServiceHelper.toH5(mActivity)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance( warnings:ArrayList<String>?) = FemaleWarningFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one read in initData.
                putSerializable("extra_key_warning", warnings)
            }
        }
    }

    /**
     * 黄色文字的配置
     */
    internal abstract class YellowClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // linkColor is set before super because ClickableSpan.updateDrawState uses it as the
            // text color and adds the underline.
            ds.linkColor = AppUtils.getColor(R.color.color_fff62b)
            super.updateDrawState(ds)
        }
    }

}
