/*
 * Opens the screen of a one-to-one call. On first creation it asks the server either to start a
 * call or for the state of a running one, then adds the running-call fragment built from the
 * server's answer. A failed request ends the call in ChatCallManger and closes the activity.
 * Requests go into a CompositeDisposable that onDestroy clears, and Back is first offered to the
 * hosted CallingFragment.
 */
package com.calridex.audiochat.onevone.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallApi
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.fragment.CallingFragment
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment
import com.calridex.audiochat.onevone.model.CallInfo
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.http.ApiClient
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.FragmentUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

/** Hosts a 1-v-1 call: starts the call on the server (or finds the running one), then shows its screen. */
class CallingActivity : BaseMFragmentActivity() {

    companion object {
        private const val EXTRA_UID = "uid"
        private const val EXTRA_CALL_TYPE = "callType"
        private const val EXTRA_ROOM_ID = "roomId"

        /** Calls uid (callType 2: video); with a roomId, goes back to that running call. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, uid: String?, callType: Int, roomId: Int = 0) {
            val intent = Intent(context, CallingActivity::class.java).putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_CALL_TYPE, callType).putExtra(EXTRA_ROOM_ID, roomId)
            // Starting an activity from a context that is not an activity, such as the application
            // context the floating window uses, needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val disposables = CompositeDisposable()

    override fun getLayoutRes() = R.layout.activity_calling

    override fun initData(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the call fragment by itself, so no second
        // call is started.
        if (savedInstanceState != null) return
        ChatCallManger.getInstance().hideFloatWindow()
        val api = ApiClient.getInstance().create(CallApi::class.java)
        val roomId = intent.getIntExtra(EXTRA_ROOM_ID, 0)
        // A positive roomId means the call already runs, so its state is fetched instead of
        // starting another. Without extras, the call type defaults to 2 and the callee to an empty
        // uid.
        val call = if (roomId > 0) api.getState(roomId)
        else api.startCall(UserInfoConfig.getInstance().id, intent.getStringExtra(EXTRA_UID) ?: "", intent.getIntExtra(EXTRA_CALL_TYPE, 2))
        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showCall(it) }, {
                Logger.e(TAG, "call: $it")
                AppUtils.showToast(R.string.call_failed)
                // Clears the manager's calling flag, so a new call can be started later.
                ChatCallManger.getInstance().endCall()
                finish()
            }))
    }

    private fun showCall(call: CallInfo) {
        FragmentUtils.addFragment(
            supportFragmentManager, VideoCallRunningFragment.newInstance(
                call.uid ?: "", call.nickname, call.headPic, call.roomId, call.duration, call.isFrom
            ), R.id.flCallContainer
        )
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.flCallContainer) as? CallingFragment
        if (fragment?.onBackPressed() == true) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
