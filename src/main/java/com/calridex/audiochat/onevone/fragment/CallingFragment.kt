package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.calridex.audiochat.onevone.contract.CallingContract
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService
import com.lormedex.calridex.event.OnCallView2SmalldEvent

/**
 * Base of a running call's screen: reads the call from its arguments (CallArgKeys, CallExtraKeys), makes the
 * presenter before the views are set up, and starts it once they are.
 */
abstract class CallingFragment : BaseKotlinFragment(), CallingContract.View {

    companion object {
        /** The recharge page, under the server's address. */
        const val RECHARGE_PAGE = "/h5/recharge"
    }

    /**
     * Set in onCreate, before onViewCreated, so initData can start it.
     */
    private lateinit var presenter: CallingContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = initPresenter()
    }

    abstract fun initPresenter(): CallingContract.Presenter

    fun getPresenter(): CallingContract.Presenter = presenter

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initUser(getTargetName(), arguments?.getString(CallArgKeys.getHeadPicKey()))
        // The user is shown first, then polling of the call's state begins.
        presenter.start()
    }

    override fun getTargetId(): String? = arguments?.getString(CallArgKeys.getUidKey())

    fun getTargetName(): String? = arguments?.getString(CallArgKeys.getUserNameKey())

    /**
     * 0 when no room id was passed.
     */
    override fun getRoomId(): Int = arguments?.getInt(CallExtraKeys.getRoomIdKey()) ?: 0

    override fun getDuration(): Long = arguments?.getLong(CallExtraKeys.getDurationKey()) ?: 0

    abstract fun onMainEvent(event: OnCallView2SmalldEvent)

    fun hangUp() = presenter.hangUp()

    fun showRecharge() {
        ARouter.getInstance().navigation(ChatNormalService::class.java)
            .openWebPage(requireContext(), WebConstants.getFullWebMDomain(RECHARGE_PAGE), true)
    }

    fun updateBlockMsg(block: Int) = presenter.updateBlockMsg(block)

    /** Back during a call: consumed, a call is left by hanging up or shrinking it. */
    open fun onBackPressed(): Boolean = true

    override fun finishCall() {
        activity?.finish()
    }

    override fun onDestroy() {
        // Stops polling, so no answer reaches a screen that is gone.
        presenter.destroy()
        super.onDestroy()
    }
}
