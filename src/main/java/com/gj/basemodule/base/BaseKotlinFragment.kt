package com.gj.basemodule.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Base of the app's Kotlin fragments: inflates getLayoutRes(), then initMembers, initWidgets, setEventsListeners, initData. */
abstract class BaseKotlinFragment : Fragment() {
    protected val TAG: String = javaClass.simpleName
    protected lateinit var mActivity: FragmentActivity
    protected lateinit var mRootView: View
    protected val handler: Handler = Handler(Looper.getMainLooper()) { handleMessage(it); true }

    abstract fun getLayoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mActivity = requireActivity()
        mRootView = inflater.inflate(getLayoutRes(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMembers()
        initWidgets()
        setEventsListeners()
        initData(arguments)
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    open fun initMembers() {}
    open fun initWidgets() {}
    open fun setEventsListeners() {}
    open fun initData(bundle: Bundle?) {}
    open fun handleMessage(msg: Message?) {}
    open fun onTabSelected() {}
    open fun onTabUnselect() {}
}
