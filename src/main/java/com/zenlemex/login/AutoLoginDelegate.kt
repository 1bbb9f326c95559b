/*
 * Runs one-tap phone-number login through the JVerification SDK. A shared static `init` step comes
 * first; `startLogin` then either pre-fetches the number (`preLogin`) or goes straight to
 * `startLoginAuth`, which builds the custom authorization page and calls `loginAuth`. A successful
 * auth passes its token through `notifyToken` to `callback.onTokenReceived`, and most other
 * outcomes end in `callback.onFallback`. The activity is held weakly, so each step reads it again
 * and falls back once it is gone. `agreementUnChecked` is shared state: `startLogin` resets it
 * from config, the page event listener updates it when the checkbox toggles, and the custom button
 * handlers refuse to act while it is true.
 */
package com.zenlemex.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jiguang.verifysdk.api.PrivacyBean
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jiguang.verifysdk.api.VerifyListener

import tv.zenlemex.core.log.Logger
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.utils.ChannelUtils
import com.gj.basemodule.utils.ScreenUtils
import com.gj.basemodule.utils.VersionUtils
import com.gj.basemodule.utils.LoginModeUtils
import com.scwang.smartrefresh.layout.util.DensityUtil
import tv.zenlemex.core.keyboard.util.KeyboardUtils
import tv.zenlemex.core.util.AppUtils

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * 自动登录代理。
 * 封装极光一键登录的 preLogin → loginAuth → token 回调整条链路。
 */
class AutoLoginDelegate(activity: Activity, private val callback: LoginProtocolListener) {
    companion object {
        /**
         * Process-wide flag shared by every delegate instance. It is true from the start of an
         * init attempt until an attempt reports a code other than 8000.
         */
        private var sInitialized = false

        @JvmStatic
        fun init(context: Context, callback: RequestCallback<String>?) {
            // The flag is set before the SDK answers and cleared when init fails, so a later call
            // runs init again. A later caller is only told 8000 if the SDK already reports
            // success; while init is still pending, the callback is not invoked.
            if (sInitialized) {
                if (JVerificationInterface.isInitSuccess() && callback != null) {
                    callback.onResult(8000, "")
                }
                return
            }
            sInitialized = true
            // Collection consent is granted before the SDK is initialized.
            JCollectionAuth.setAuth(context, true)
            JVerificationInterface.setDebugMode(false)
            // The application context is passed so the SDK is not handed the Activity itself.
            JVerificationInterface.init(context.applicationContext, RequestCallback<String> { code, msg ->
                if (code != 8000) sInitialized = false
                callback?.onResult(code, msg)
            })
        }
    }

    /**
     * Held weakly so the delegate does not keep the Activity alive. `startLogin`, `preLogin`,
     * `startLoginAuth` and `notifyToken` each read it again rather than caching it.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Passed to `preLogin` as its timeout and exposed through `getTIMEOUT`.
     */
    private val timeout = 5000
    /**
     * True when `agreementType` is 1, which makes the privacy checkbox start unchecked through
     * `setPrivacyState`. `startLogin` recomputes it, and auth page events 6 and 7 overwrite it
     * while the page is open.
     */
    var agreementUnChecked = AppConfig.getInstance().agreementType == 1
    private var cancelled = false

    /**
     * Once set to true, every later `startLogin` falls back at once. `preLogin` only logs the flag
     * and does not stop on it.
     */
    var cancel: Boolean
        get() = cancelled
        set(value) {
            Logger.d("取消极光一键登录的认证了" + value)
            cancelled = value
        }

    fun getTIMEOUT(): Int = timeout

    /**
     * 构建授权页面布局
     */
    private fun buildAuthView() {
        val activity: Activity = activityRef.get() ?: return
        // Screen height plus navigation bar height, converted to dp. It centres the dialog
        // vertically: with 800 dp, the y offset is (800 - 461) / 2 - 56 = 169 - 56 = 113.
        var screenHeight = DensityUtil.px2dp(ScreenUtils.getScreenHeight(activity).toFloat() + KeyboardUtils.getNavigationBarHeight(activity)).toInt()

        val weixinView = ImageView(activity).apply {
            setImageResource(R.drawable.login_weixin_login_selector_row)
        }
        val weixinLayoutParams = RelativeLayout.LayoutParams(
            DensityUtil.dp2px(44f), DensityUtil.dp2px(44f)
        )
        // The WeChat button is centred when QQ is hidden. Otherwise it sits on the left, mirroring
        // the QQ button, which uses a 95 dp right margin.
        if (LoginModeUtils.isQqHidden()) {
            weixinLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        } else {
            weixinLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        }
        weixinLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        weixinLayoutParams.setMargins(DensityUtil.dp2px(95f), 0, 0, DensityUtil.dp2px(75f))
        weixinView.layoutParams = weixinLayoutParams

        // The two 73 dp dividers sit 141 dp above the bottom on either side of the other-login
        // label, which sits 135 dp above the bottom.
        val leftDivider = View(activity).apply {
            setBackgroundColor(Color.parseColor("#CCCCCC"))
        }
        val leftDividerParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(73f), DensityUtil.dp2px(1f))
        leftDividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        leftDividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        leftDividerParams.setMargins(DensityUtil.dp2px(47f), DensityUtil.dp2px(0f), DensityUtil.dp2px(0f), DensityUtil.dp2px(141f))
        leftDivider.layoutParams = leftDividerParams

        val rightDivider = View(activity).apply {
            setBackgroundColor(Color.parseColor("#CCCCCC"))
        }
        val rightDividerParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(73f), DensityUtil.dp2px(1f))
        rightDividerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        rightDividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        rightDividerParams.setMargins(DensityUtil.dp2px(0f), DensityUtil.dp2px(0f), DensityUtil.dp2px(47f), DensityUtil.dp2px(141f))
        rightDivider.layoutParams = rightDividerParams

        val otherLoginView = TextView(activity).apply {
            text = "其他登录方式"
            setTextColor(Color.parseColor("#999999"))
            textSize = 12f
        }
        val otherLoginParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        otherLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        otherLoginParams.setMargins(0, DensityUtil.dp2px(0f), DensityUtil.dp2px(0f), DensityUtil.dp2px(135f))
        otherLoginView.layoutParams = otherLoginParams

        val phoneLoginView = ImageView(activity).apply {
            setImageResource(R.drawable.btn_phone_login_selector_new)
        }
        // The phone-login button is 179 dp from the bottom, above the other-login row.
        val phoneLoginParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(293f), DensityUtil.dp2px(44f))
        phoneLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        phoneLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        phoneLoginParams.setMargins(0, DensityUtil.dp2px(0f), DensityUtil.dp2px(0f), DensityUtil.dp2px(179f))
        phoneLoginView.layoutParams = phoneLoginParams

        val agreementList = ArrayList<PrivacyBean>()
        // 第一段协议：用户协议
        val userAgreementName = AppUtils.getString(R.string.register_protocol_click_jg)
        // 第二段协议：隐私政策
        val privacyPolicyName = AppUtils.getString(R.string.register_private_click_jg)
        // One query string (package, version, channel and platform) is appended to both agreement
        // URLs.
        val params = "?packageId=" + Constants.PACKAGE_ID + "&version=" + VersionUtils.getVersionName() + "&channelId=" + ChannelUtils.getChannelId(activity) + "&platform=android"
        val userUrl = WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL) + params
        val privacyUrl = WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE) + params
        agreementList.add(PrivacyBean(userAgreementName, userUrl, "、"))
        agreementList.add(PrivacyBean(privacyPolicyName, privacyUrl, "和"))
        // The checkbox is hidden only when `agreementType` is 0 and check mode is off. In that
        // case the text reads "登录即同意"; otherwise the checkbox shows and the text reads "同意".
        var hidePrivacyCheckbox = AppConfig.getInstance().agreementType == 0
        if (AppConfig.getInstance().isCheckMode) {
            hidePrivacyCheckbox = false
        }
        val privacyText = if (hidePrivacyCheckbox) "登录即同意" else "同意"

        val dialogWidth = 331
        val dialogHeight = 461

        val uiBuilder = JVerifyUIConfig.Builder().apply {
            // The dialog is 331 by 461, with no horizontal offset and the vertical offset computed
            // from `screenHeight`.
            setDialogTheme(dialogWidth, dialogHeight, 0, (screenHeight - dialogHeight) / 2 - 56, false)
            setAuthBGImgPath("bg_login2")
            setLogoHeight(110)
            setLogoWidth(81)
            setLogoOffsetBottomY(487)
            setLogoImgPath("icon_login_jg")
            setPrivacyNameAndUrlBeanList(agreementList)
            setPrivacyMarginB(19)
            setPrivacyText(privacyText, "并使用本机号码登录")
            setPrivacyMarginR(15)
            setPrivacyMarginL(15)
            setNavColor(Color.TRANSPARENT)
            setNavReturnImgPath("btn_back_1")
            setNumberColor(0xFF000000.toInt())
            setNumberSize(21)
            setNumberFieldOffsetBottomY(300)
            setSloganOffsetY(-1)
            setSloganBottomOffsetY(400)
            setSloganTextColor(0xFF999999.toInt())
            setSloganTextSize(0)
            setLogBtnOffsetY(-1)
            setLogBtnBottomOffsetY(238)
            setLogBtnImgPath("jg_login_bg")
            setLogBtnHeight(44)
            setLogBtnTextSize(15)
            setLogBtnText("一键登录")
            setLogBtnTextColor(Color.WHITE)
            setNavHidden(true)
            // The checkbox starts checked unless `agreementUnChecked` is true.
            setPrivacyState(!agreementUnChecked)
            setAppPrivacyColor(0xFFCCCCCC.toInt(), 0xFF4FAAFF.toInt())
            setPrivacyTextSize(12)
            setCheckedImgPath("bth_login_protocol_pre")
            setUncheckedImgPath("bth_login_protocol_nor")
            setPrivacyCheckboxInCenter(false)
            setPrivacyCheckboxSize(13)
            setNavReturnBtnHidden(true)
            setPrivacyCheckboxHidden(hidePrivacyCheckbox)
            setPrivacyWithBookTitleMark(true)
            setNeedStartAnim(false)
            setNeedCloseAnim(false)
            // Uses the same protocol hint string the custom button handlers show.
            enableHintToast(true, Toast.makeText(activity, R.string.login_protocol_hint, Toast.LENGTH_SHORT))
            setPrivacyTextCenterGravity(true)
            setStatusBarColorWithNav(true)
            // The WeChat, phone and QQ handlers all check `agreementUnChecked` first, so nothing
            // goes to the callback until the agreement is checked.
            addCustomView(weixinView, false, object : JVerifyUIClickCallback {
                override fun onClicked(context: Context, view: View) {
                    if (agreementUnChecked) {
                        AppUtils.showToast(R.string.login_protocol_hint)
                    } else {
                        callback.onWeixinLogin()
                    }
                }
            })
            // The label and dividers get empty click handlers and do nothing when tapped.
            addCustomView(otherLoginView, false, JVerifyUIClickCallback { _, _ -> })
            addCustomView(leftDivider, false, JVerifyUIClickCallback { _, _ -> })
            addCustomView(rightDivider, false, JVerifyUIClickCallback { _, _ -> })
            addCustomView(phoneLoginView, false, object : JVerifyUIClickCallback {
                override fun onClicked(context: Context, view: View) {
                    if (agreementUnChecked) {
                        AppUtils.showToast(R.string.login_protocol_hint)
                    } else if (!AppUtils.isFastDoubleClick()) {
                        callback.onFallback()
                    }
                }
            })
        }

        val sloganView = ImageView(activity).apply { setImageResource(R.drawable.icon_slogan) }
        val sloganParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(149f), DensityUtil.dp2px(59f))
        sloganParams.setMargins(DensityUtil.dp2px(19f), DensityUtil.dp2px(19f), 0, 0)
        sloganView.layoutParams = sloganParams
        // Decorative views are added with a null click callback.
        uiBuilder.addCustomView(sloganView, false, null)

        val quickTitleView = TextView(activity).apply {
            setText(R.string.quick_login_title)
            setTextColor(AppUtils.getColor(R.color.a_text_color_999999))
            textSize = 12f
        }
        val quickTitleParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        quickTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        quickTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        quickTitleParams.setMargins(0, 0, 0, DensityUtil.dp2px(330f))
        quickTitleView.layoutParams = quickTitleParams
        uiBuilder.addCustomView(quickTitleView, false, null)

        // The QQ button is added only when QQ login is not hidden. This matches the WeChat
        // button's placement above.
        if (!LoginModeUtils.isQqHidden()) {
            val qqView = ImageView(activity).apply {
                setImageResource(R.drawable.login_qq_login_selector)
            }
            val qqLayoutParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(44f), DensityUtil.dp2px(44f))
            qqLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            qqLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            qqLayoutParams.setMargins(DensityUtil.dp2px(0f), DensityUtil.dp2px(0f), DensityUtil.dp2px(95f), DensityUtil.dp2px(75f))
            qqView.layoutParams = qqLayoutParams
            uiBuilder.addCustomView(qqView, false, object : JVerifyUIClickCallback {
                override fun onClicked(context: Context, view: View) {
                    if (agreementUnChecked) {
                        AppUtils.showToast(R.string.login_protocol_hint)
                    } else {
                        callback.onQqLogin()
                    }
                }
            })
        }
        // The config is applied right before `loginAuth` in `startLoginAuth`, so each page
        // reflects the current `agreementUnChecked` and layout.
        JVerificationInterface.setCustomUIWithConfig(uiBuilder.build())
    }

    /**
     * 发起一键登录流程 (preLogin → loginAuth)
     *
     * @param needOpenLoginPage 是否立即打开登录页
     */
    fun startLogin(needOpenLoginPage: Boolean) {
        // Re-read on every call, so a config change between attempts takes effect and any checkbox
        // state from a previous page is dropped.
        agreementUnChecked = AppConfig.getInstance().agreementType == 1
        // The checks run in order (feature switch, cancel flag, activity, network support), and
        // the first one that fails falls back.
        if (!AppConfig.getInstance().jiguangLogin) {
            callback.onFallback()
            return
        }
        if (cancelled) {
            callback.onFallback()
            return
        }
        val activity = activityRef.get()
        if (activity == null) {
            // With no activity and `needOpenLoginPage` set to false, it falls back directly. When
            // it is true, `preLogin` runs; its `!!` throws inside the try, and the catch ends in
            // `onFallback`.
            if (!needOpenLoginPage) callback.onFallback() else this.preLogin()
            return
        }
        // The SDK reports whether the current network environment supports authentication.
        if (!JVerificationInterface.checkVerifyEnable(activity.applicationContext)) {
            Logger.e("极光一键登录识别失败，当前网络环境不支持认证")
            callback.onFallback()
            return
        }
        // Opening the page directly skips the pre-fetch step.
        if (needOpenLoginPage) {
            this.startLoginAuth()
        } else {
            this.preLogin()
        }
    }

    /**
     * 先对手机卡进行预取号
     */
    private fun preLogin() {
        try {
            // Any exception here, or from the SDK call, is caught below and turned into a
            // fallback.
            val activity: Activity = activityRef.get()!!
            JVerificationInterface.preLogin(activity.applicationContext, timeout, object : PreLoginListener {
                override fun onResult(code: Int, msg: String?, json: JSONObject?) {
                    Logger.d("极光一键登录 preLogin 结果， code : $code , content: $msg ，是否取消：$cancelled")
                    // Only code 7000 continues to the auth page. Every other code falls back, even
                    // when `cancelled` is logged as true.
                    if (code == 7000) {
                        this@AutoLoginDelegate.startLoginAuth()
                    } else {
                        callback.onFallback()
                    }
                }
            })
        } catch (e: Exception) {
            callback.onFallback()
        }
    }

    /**
     * 启动登录授权页面
     */
    fun startLoginAuth() {
        // Guards are repeated here because `startLoginAuth` is public and can be called without
        // going through `startLogin`.
        if (activityRef.get() == null) {
            callback.onFallback()
            return
        }
        if (!AppConfig.getInstance().jiguangLogin) {
            callback.onFallback()
            return
        }
        // Builds the custom UI for this attempt before the page opens.
        buildAuthView()
        val activity: Activity = activityRef.get()!!
        // The `VerifyListener` carries the final result; the `AuthPageEventListener` reports page
        // lifecycle and checkbox changes.
        JVerificationInterface.loginAuth(activity.applicationContext, true, object : VerifyListener {
            override fun onResult(code: Int, content: String?, operator: String?, json: JSONObject?) {
                Logger.d("极光一键登录 loginAuth 结果， code : $code , content : $content , operator : $operator")
                // 6000 passes the token on and 6002 (the user closed the page) does nothing; any
                // other code falls back. On 6000 the pre-login cache is cleared before the token is
                // passed on, so a later preLogin fetches a fresh number.
                if (code == 6000) {
                    JVerificationInterface.clearPreLoginCache()
                    this@AutoLoginDelegate.notifyToken(content!!)
                } else if (code != 6002) {
                    callback.onFallback()
                }
            }
        }, object : AuthPageEventListener() {
            override fun onEvent(code: Int, msg: String?) {
                // Event 2 reports that the page is shown, along with the current agreement state.
                // Events 6 and 7 update the flag: 7 sets it to true and 6 sets it to false, and
                // the code is forwarded.
                if (code == 2) {
                    callback.onAuthPageShown(agreementUnChecked)
                } else if (code == 6 || code == 7) {
                    agreementUnChecked = code == 7
                    callback.onAuthPageEvent(code)
                }
            }
        })
    }

    /**
     * 将极光返回的 token 交给回调
     */
    private fun notifyToken(token: String) {
        // If the activity has gone by the time the token arrives, the token is dropped and the
        // flow falls back instead.
        if (activityRef.get() == null) {
            callback.onFallback()
            return
        }
        callback.onTokenReceived(token)
    }
}
