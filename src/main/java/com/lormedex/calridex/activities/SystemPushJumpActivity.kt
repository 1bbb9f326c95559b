/*
 * Handles taps on system notification banners by pulling the push payload from the launching
 * intent, turning it into a PushMessage and passing it to PushClickRouter, together with whether
 * the app was already in front. handleOpenPush runs from both onCreate and onNewIntent, so each
 * tap is handled even when this activity is reused. Payloads that arrive as a data URI or a
 * JMessageExtra extra go through pushManufacturersMessage, which also reports the open to JPush.
 * The plain JPush extras are read directly. After routing on the main thread, the activity
 * finishes itself.
 */
package com.lormedex.calridex.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.jpush.android.api.JPushInterface
import com.lormedex.calridex.common.push.ForegroundTracker
import com.lormedex.calridex.common.push.PushClickRouter
import com.lormedex.calridex.common.push.PushMessage
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.JsonUtil
import java.util.UUID

/**
 * 类说明
 *  消息栏点击
 */
class SystemPushJumpActivity : FragmentActivity() {

    /**
     * JSON keys read by pushManufacturersMessage; the rom_type value goes to JPush as the
     * notification's source.
     */
    companion object {

        private const val KEY_MSG_ID = "msg_id"
        private const val KEY_WITH_PUSH_SDK = "rom_type"
        private const val KEY_TITLE = "n_title"
        private const val KEY_CONTENT = "n_content"
        private const val KEY_EXTRAS = "n_extras"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.handleOpenPush()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first, since handleOpenPush reads the intent property and would
        // otherwise parse the earlier tap's payload.
        setIntent(intent)
        this.handleOpenPush()
    }

    @SuppressLint("AutoDispose")
    private fun handleOpenPush() {
        // Read once before routing, so PushClickRouter can tell a tap made while the app was open
        // from one that starts it.
        var isInApp = ForegroundTracker.isAppForeground()
        Logger.info("SystemPushJumpActivity", "点击系统推送，isInApp: $isInApp", true)

        var jsonStr: String? = null
        var pushMessage: PushMessage? = null

        // schema协议 点击拉起
        if (intent.data != null) {
            // The whole data URI string is parsed as JSON text, and a URI here takes priority over
            // any extras.
            intent.data.apply {
                jsonStr = toString()
                pushMessage =  pushManufacturersMessage(jsonStr!!)
            }
        }

        // Extras are used only when no URI payload was found, and JMessageExtra wins over the
        // separate cn.jpush.android keys.
        if (TextUtils.isEmpty(jsonStr) && intent.extras != null) {
            intent.extras!!.apply {
                val jMessageExtra = getString("JMessageExtra")
                if (jMessageExtra != null) {
                    jsonStr = jMessageExtra
                    pushMessage =  pushManufacturersMessage(jsonStr!!)
                } else {
                    jsonStr = getString("cn.jpush.android.EXTRA")
                    // In this branch, title, content, notification id and message id come from
                    // their own extras and overwrite what the EXTRA JSON held; no open report is
                    // sent.
                    pushMessage = JsonUtil.getInstance().fromJson(jsonStr, PushMessage::class.java)
                    pushMessage?.title = getString("cn.jpush.android.TITLE")
                    pushMessage?.content = getString("cn.jpush.android.MESSAGE")
                    pushMessage?.notificationId = getString("cn.jpush.android.REGISTRATION_ID")
                    pushMessage?.msgId = getString("cn.jpush.android.MSG_ID")

                    // 无dbMsgId时手动创建
                    if (pushMessage != null && pushMessage!!.dbMsgId == null) {
                        // The hash of a random UUID is an Int that may be negative, so each tap
                        // lacking an id gets a fresh one that differs every time.
                        pushMessage!!.dbMsgId = UUID.randomUUID().hashCode().toString()
                    }
                }
            }
        }

       // Routing needs both a raw payload string and a parsed message.
       if (!TextUtils.isEmpty(jsonStr) && pushMessage != null) {
            Observable.just(pushMessage!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<PushMessage>{

                override fun onSubscribe(disposable: Disposable) {

                }

                override fun onNext(pushMessage: PushMessage) {
                    Logger.debug("SystemPushJumpActivity", "click push, type is : ${pushMessage.type}")
                    Logger.debug("SystemPushJumpActivity", "click push, PushMessage is : ${pushMessage.toString()}")
                    PushClickRouter().jump(this@SystemPushJumpActivity, pushMessage, isInApp)
                    // 关闭该activity动画
                    this@SystemPushJumpActivity.overridePendingTransition(0, 0)
                }

                override fun onError(t: Throwable) {
                    finish()
                    t.printStackTrace()
                }

                override fun onComplete() {
                    // Observable.just emits its single item and then completes, so the activity
                    // closes right after the jump.
                    finish()
                }
            })
        }
    }

    // 解析通知携带的JSON数据并上报点击
    private fun pushManufacturersMessage(data: String): PushMessage {
        var jsonObject = JSONObject(data)

        val msgId = jsonObject.optString(KEY_MSG_ID)
        // optInt yields 0 when rom_type is absent, and toByte keeps only the low eight bits, so 2
        // stays 2.
        val romType = jsonObject.optInt(KEY_WITH_PUSH_SDK).toByte()
        val nTitle  = jsonObject.optString(KEY_TITLE)
        val nContent= jsonObject.optString(KEY_CONTENT)
        val nExtras = jsonObject.optString(KEY_EXTRAS)
        // The notification's extras string holds the PushMessage fields; title, content and
        // message id are then taken from the outer object.
        val pushMessage = JsonUtil.getInstance().fromJson(nExtras, PushMessage::class.java)
        pushMessage.title = nTitle
        pushMessage.content = nContent
        pushMessage.msgId = msgId

        // 上报
        JPushInterface.reportNotificationOpened(applicationContext, msgId, romType)

        return pushMessage
    }

    private fun getPushSDKName(whichPushSDK: Byte) = when(whichPushSDK.toInt()){
        0x00 -> "jpush"
        0x01 -> "xiaomi"
        0x02 -> "huawei"
        0x03 -> "meizu"
        0x04 -> "oppo"
        0x08 -> "fcm"
        else -> "jpush"
    }

}
