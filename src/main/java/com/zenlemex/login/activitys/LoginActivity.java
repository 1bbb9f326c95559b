/*
 * Runs the sign-in screen. It picks which sign-in entries and consent widgets to show, holds every
 * sign-in path behind privacy and agreement consent, and plays a configured wallpaper behind them:
 * a static image, an animated effect or a muted video. The QQ, WeChat and Weibo paths chain an
 * OAuth authorization, a token from AuthSourceHolder, the matching LoginRepository call and
 * getMyInfo, and all of them deliver to the shared loginObserver. One-tap phone login runs through
 * AutoLoginDelegate, whose listener feeds loginWithJiguang. Shared fields track the running
 * subscription, pendingLogin, and loginType with the saved credential and token that
 * resumePendingLogin retries. initOauthLogins must run before the OAuth paths do anything, and on
 * success navigateAfterLogin opens chat or profile setup.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.CenterCropTextureView;
import cn.lormedex.calridex.ui.dialog.BlockUserDialogs;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.events.BlockUserEvent;
import com.lormedex.calridex.common.LoadingDialogUtils;
import com.lormedex.calridex.common.player.PlayerCallback;
import com.lormedex.calridex.common.player.PlayerFactory;
import com.lormedex.calridex.common.player.VideoPlayer;
import com.lormedex.calridex.exception.UserBanException;
import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.user.oauth.OauthCredential;
import com.lormedex.user.oauth.OauthHelper;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.observer.SimpleObserver;
import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.storage.PreferencesStore;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.NormalDialog;
import com.gj.basemodule.utils.ClickSpanUtils;
import com.gj.basemodule.utils.LoginModeUtils;
import com.gj.basemodule.utils.PreferenceUtils;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.effect.EffectBuilder;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.GJEffectView;
import com.zenlemex.login.R;
import com.zenlemex.login.AutoLoginDelegate;
import com.zenlemex.login.ChatSessionManager;
import com.zenlemex.login.LoginProtocolListener;
import com.zenlemex.login.helper.ActivityAuthInitializer;
import com.zenlemex.login.helper.AuthSdkInitializer;
import com.zenlemex.login.helper.AuthSourceHolder;
import com.zenlemex.login.helper.GifEffectFetcher;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.PermissionDetailDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.tauth.Tencent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileCacheUtils;

/**
 * 登录界面
 *
 */

@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginBaseActivity {

    /**
     * 播放视频
     */
    @Nullable
    private VideoPlayer videoPlayer;

    /**
     * Surface for the video wallpaper. It becomes visible only when playVideo starts a downloaded
     * video, and GifEffectLoadCallback checks it to decide whether the animated effect may start.
     */
    private CenterCropTextureView textureView;

    /**
     * Plays the animated wallpaper from playEffect. It is stopped and hidden once video rendering
     * starts, and it is torn down in onDestroy.
     */
    private GJEffectView effectView;

    /**
     * 登录方式是否进行协议方式限制
     */
    private boolean isAgreementRequired;

    /**
     * Visible only when agreementType is 1. checkProtocolAgreed reads it, and the blocked-user
     * dialog's own checkbox toggles it through performClick.
     */
    private CheckBox agreeCheckBox;

    /**
     * Hint shown when sign-in is tried with the box unticked. initViews sets its text by whether
     * visitor mode is offered, and the blocked-user dialog copies its text and visibility.
     */
    private TextView checkHintView;

    /**
     * Shows the checkbox label with two clickable links, built in setupProtocolMode.
     */
    private TextView agreeView;

    /**
     * 登录界面隐私协议点击按钮
     */
    private TextView privateAgreementView;

    /**
     * QQ authorization result, saved with oauthToken so that resumePendingLogin can repeat the
     * server login without authorizing again.
     */
    private OauthCredential qqCredential;

    /**
     * WeChat authorization result, saved with oauthToken for the same resume path as the QQ
     * credential.
     */
    private OauthCredential wechatCredential;

    /**
     * Set by refreshLastLoginState. onActivityResult uses it to pick which analytics event reports
     * a successful phone sign-in.
     */
    private boolean hasLastLogin;

    /**
     * Subscription of the running Weibo, WeChat or QQ chain, recorded in doOnSubscribe so that
     * disposeLoginRequest can cancel it before another attempt starts. The Jiguang and quick-login
     * chains are not recorded here.
     */
    private Disposable disposable = null;

    private TextView titleView;

    /**
     * Made invisible together with the WeChat entry when WeChat login is disabled; INVISIBLE keeps
     * its space in the layout.
     */
    private View loginTypeView;

    /**
     * Static wallpaper and video cover placeholder. It is hidden when the animated effect starts
     * or when video rendering starts.
     */
    private ImageView backgroundView;

    private View qqLoginView;

    private View wechatLoginView;

    private View phoneLoginView;

    /**
     * Visible only when the caller did not pass hideVisitor and AppConfig.showVisitor is true.
     */
    private View visitorLoginView;

    /**
     * Shown only when hideVisitor was passed. Tapping it finishes the activity.
     */
    private ImageView visitorCloseView;

    /**
     * Stays null until initOauthLogins runs, and each OAuth login method returns early while it is
     * null. It is released in onDestroy.
     */
    private OauthHelper oauthHelper;

    /**
     * Drives one-tap phone login. setCancel(true) is called on it before the QQ, WeChat and
     * visitor paths start, and setCancel(false) before a one-tap attempt.
     */
    private AutoLoginDelegate loginProtocolHelper;

    /**
     * Request code for PhoneLoginActivity. A RESULT_OK for it leads to navigateAfterLogin.
     */
    public static final int REQUEST_CODE_LOGIN = 100;

    /**
     * Result given to the caller in navigateAfterLogin. It shares the value 100 with
     * REQUEST_CODE_LOGIN, but one is a result code and the other a request code.
     */
    public static final int RESULT_LOGIN_SUCCESS = 100;

    /**
     * Result given to the caller in onBackPressed.
     */
    public static final int RESULT_BACK_PRESSED = 101;

    /**
     * Log tag, also read by the static GifEffectLoadCallback.
     */
    public static String TAG = "LoginActivity";

    /**
     * At most one loading dialog at a time: showLoadingDialog keeps one that is already showing
     * instead of opening a second.
     */
    private AlertDialog loadingDialog;

    /**
     * Built on the first showPrivacyDialog call and shown again on later calls.
     */
    private NormalDialog privacyDialog;

    /**
     * Request code passed to NextPageLauncher. A RESULT_OK for it triggers fetchUserInfoAndFinish.
     */
    private static final int REQUEST_CODE_PROFILE_SETUP = 102;

    @Override
    protected void initImmersionBar() {
        // Makes the status bar transparent, treats topView as the title bar so it clears the
        // status bar, and colours the navigation bar white.
        ImmersionBar.with(this)
                .titleBar(R.id.topView, false)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterCreate();
    }

    /**
     * Looks up the views, decides which entries are visible, refreshes the last-login state,
     * builds the one-tap delegate, resets stored consent flags after a channel or version change,
     * and then sets up checkbox or popup mode. The blocked-user intent is handled last because its
     * dialog copies checkHintView's text.
     */
    @Override
    public void initViews() {

        this.textureView = findViewById(R.id.textureView);
        this.backgroundView = findViewById(R.id.iv_login_bg);
        this.qqLoginView = findViewById(R.id.login_ll_by_qq);
        this.wechatLoginView = findViewById(R.id.iv_wechat_login);
        this.phoneLoginView = findViewById(R.id.login_ll_by_phone);
        this.visitorLoginView = findViewById(R.id.login_ll_by_visitor);
        this.agreeCheckBox = findViewById(R.id.rb_agree);
        this.agreeView = findViewById(R.id.tv_agree);
        this.checkHintView = findViewById(R.id.img_check_hint);
        this.privateAgreementView = findViewById(R.id.tv_agree_private);
        this.effectView = findViewById(R.id.gjev_ad);
        this.titleView = findViewById(R.id.tv_title);
        this.loginTypeView = findViewById(R.id.login_type);
        this.visitorCloseView = findViewById(R.id.img_login_visitor_close);

        // One extra has two effects. For example, with hideVisitor true the visitor entry is GONE
        // and the close button is VISIBLE; with false the entry follows showVisitor and the close
        // button is GONE.
        boolean hideVisitor = getIntent().getBooleanExtra("hideVisitor", false);
        boolean isShowVisitor = (hideVisitor || !AppConfig.getInstance().showVisitor) ? false : true;
        visitorLoginView.setVisibility(isShowVisitor ? View.VISIBLE : View.GONE);
        visitorCloseView.setVisibility(hideVisitor ? View.VISIBLE : View.GONE);
        this.checkHintView.setText(isShowVisitor ? "请勾选同意后再登录或者使用游客模式" : "请勾选同意后再登录");
        updateViewVisibility();
        // true allows refreshLastLoginState to log OpenSecondStartPage. Later refreshes after
        // sign-in pass false.
        refreshLastLoginState(true);
        loginProtocolHelper = new AutoLoginDelegate(this, new LoginProtocolListener() {
            @Override
            public void onAuthPageShown(boolean showHint) {
                dismissLoadingDialog();
                // The toast waits 300 ms on the shared handler, and only when showHint is true.
                // onDestroy clears the handler, so a pending toast is dropped if the activity goes
                // away first.
                handler.postDelayed(() -> {
                    if (showHint) {
                        AppUtils.showToast(R.string.please_check_then_login, Toast.LENGTH_LONG);
                    }
                }, 300L);
            }

            @Override
            public void onFallback() {
                // When the one-tap page cannot be used, the flow falls back to PhoneLoginActivity.
                // startPhoneLogin still applies the checkbox check and the phone-login switch.
                dismissLoadingDialog();
                startPhoneLogin();
            }

            @Override
            public void onQqLogin() {
                // The one-tap flow is cancelled before QQ starts from the auth page. Without
                // stored privacy consent only a toast appears and QQ is not started.
                loginProtocolHelper.setCancel(true);
                if (PrivacyUtils.isAgreePrivacy()) {
                    loginWithQq(false);
                } else {
                    AppUtils.showToast(R.string.login_protocol_hint);
                }
            }

            @Override
            public void onWeixinLogin() {
                // Same pattern as the QQ button: cancel one-tap, then start WeChat only if privacy
                // consent is stored.
                loginProtocolHelper.setCancel(true);
                if (PrivacyUtils.isAgreePrivacy()) {
                    loginWithWechat(false);
                } else {
                    AppUtils.showToast(R.string.login_protocol_hint);
                }
            }

            @Override
            public void onTokenReceived(@NonNull String token) {
                // The token is kept so that resumePendingLogin can restart the auth page for this
                // path when jiguangToken is non-null.
                loginType = LOGIN_BY_JIGUANGL;
                jiguangToken = token;
                loginWithJiguang(token);
            }

            @Override
            public void onAuthPageEvent(int type) {
                // Auth page event 6 stores COMMON_PROTOCOL_CHECK as "1" and event 7 stores "0".
                // Any other event type leaves the flag alone.
                if (type == 6) {
                    PreferenceUtils.putString(context, "COMMON_PROTOCOL_CHECK", "1");
                } else if (type == 7) {
                    PreferenceUtils.putString(context, "COMMON_PROTOCOL_CHECK", "0");
                }
            }
        });
        // 渠道或版本号发生变化后，重置协议和权限弹窗的状态
        boolean isChannelChanged = PrivacyUtils.isChannelChanged();
        boolean isVersionChanged = PrivacyUtils.isVersionChanged();
        // Both flags are cleared so the privacy and permission popups come back after a channel or
        // version change, even if they were accepted before.
        if (isChannelChanged | isVersionChanged) {
            PreferenceUtils.putString(context, "COMMON_PROTOCOL_CHECK", "0");
            PreferenceUtils.putString(context, "PERMISSION_DETAIL_SHOW", "0");
        }

        // agreementType 1 selects checkbox mode. Any other value selects popup mode, where consent
        // comes from the privacy and permission dialogs.
        isAgreementRequired = AppConfig.getInstance().agreementType == 1;
        if (isAgreementRequired) {
            setupProtocolMode();
        } else {
            setupNonProtocolMode();
        }
        handleBlockedUserIntent();
    }

    private void updateViewVisibility() {
        // This method only hides entries. The WeChat and phone entries are never made visible
        // here, so they otherwise keep their layout visibility.
        if (LoginModeUtils.isWechatLoginDisabled()) {
            // 隐藏微信登录入口
            wechatLoginView.setVisibility(View.GONE);
            loginTypeView.setVisibility(View.INVISIBLE);
        }

        // QQ登录入口
        if (AppConfig.getInstance().isCheckMode()) {
            // The QQ entry is hidden in check mode or when QQ login is disabled, and shown
            // otherwise.
            qqLoginView.setVisibility(View.GONE);
        } else if(LoginModeUtils.isQqLoginDisabled()) {
            qqLoginView.setVisibility(View.GONE);
        } else {
            qqLoginView.setVisibility(View.VISIBLE);
        }

        // 手机登录入口
        if (LoginModeUtils.isPhoneLoginDisabled()) {
            phoneLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * Popup mode: the checkbox is hidden, the privacy dialog is shown if consent is missing, and
     * the permission dialog is shown if consent exists but the permission detail was never shown.
     */
    private void setupNonProtocolMode() {
        agreeCheckBox.setVisibility(View.GONE);

        // 审核模式下重置协议和权限弹窗的状态
        if (AppConfig.getInstance().isCheckMode()) {
            // In check mode both flags are cleared on every setup, so each launch in that mode
            // shows the popups again.
            PreferenceUtils.putString(context, "COMMON_PROTOCOL_CHECK", "0");
            PreferenceUtils.putString(context, "PERMISSION_DETAIL_SHOW", "0");
        }

        // 未同意隐私协议时显示隐私协议弹窗
        boolean privacyAgreed = PrivacyUtils.isAgreePrivacy();
        if (!privacyAgreed) {
            showPrivacyDialog();
        }

        // 权限弹窗
        showPermissionDetailIfNeeded();

        // Both consents were recorded on an earlier launch, so the sign-in SDKs start right away.
        // Otherwise onPermissionDetailConfirmed starts them later.
        if (privacyAgreed && PrivacyUtils.hasShowPermissionDetail()) {
            initOauthLogins();
        }
    }

    private void setupProtocolMode() {
        agreeCheckBox.setVisibility(View.VISIBLE);
        // The label is built as checkbox text, registration link, "and", privacy link. Each link
        // opens its page through ChatNormalService.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(AppUtils.getString(R.string.login_protocol_checkbox));
        spanStr.append(ClickSpanUtils.INSTANCE.createClickSpan(AppUtils.getString(R.string.register_protocol_click), R.color.a_text_color_4faaff, false, () -> openRegisterProtocol()));
        spanStr.append(AppUtils.getString(R.string.and));
        spanStr.append(ClickSpanUtils.INSTANCE.createClickSpan(AppUtils.getString(R.string.register_private_click), R.color.a_text_color_4faaff, false, () -> openPrivacyPolicy()));

        // Clickable spans receive taps only with LinkMovementMethod, and the transparent highlight
        // hides the tap flash.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeView.setHighlightColor(Color.TRANSPARENT);
        agreeView.setText(spanStr);
        // AppLocalConfig.privacyDisagreed is a static flag set by the dialog's disagree button.
        // Once the user has declined, this setup does not show the popup again while the flag
        // stays set.
        if (!AppLocalConfig.privacyDisagreed && !PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
        }

        // The box is cleared and the stored flag written directly, before the listener is
        // attached, so this reset does not go through onProtocolChecked. The box therefore starts
        // unticked on every setup.
        agreeCheckBox.setChecked(false);
        PreferenceUtils.putString(context, "IS_PROTOCOL_CHECKED", "0");
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onProtocolChecked(buttonView, isChecked));
    }

    private Unit openRegisterProtocol() {
        // Opens the registration protocol page, the same target as the matching span in
        // showPrivacyDialog.
        ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
        return null;
    }

    private Unit openPrivacyPolicy() {
        ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
        return null;
    }

    private void onProtocolChecked(CompoundButton buttonView, boolean isChecked) {
        // Stores the tick state as "1" or "0". The hint is hidden only when the box is ticked in
        // checkbox mode; unticking does not bring it back until checkProtocolAgreed runs again.
        PreferenceUtils.putString(context, "IS_PROTOCOL_CHECKED", isChecked ? "1" : "0");
        if (isChecked && AppConfig.getInstance().agreementType == 1) {
            checkHintView.setVisibility(View.GONE);
        }
    }

    private void initOauthLogins() {
        // A new OauthHelper replaces the previous one each time this runs, and checkProtocolAgreed
        // calls it on every pass.
        oauthHelper = new OauthHelper(this);
        ActivityAuthInitializer.INSTANCE.register(this);
        Tencent.setIsPermissionGranted(true);
        AuthSdkInitializer.INSTANCE.init();
        AuthSourceHolder.INSTANCE.init(this);
    }


    /**
     * In checkbox mode with the box unticked, shows the hint and returns false. In every other
     * case it starts the sign-in SDKs and returns true, so in popup mode it always returns true.
     */
    private boolean checkProtocolAgreed() {
        if ((AppConfig.getInstance().agreementType == 1) && !agreeCheckBox.isChecked()) {
            checkHintView.setVisibility(View.VISIBLE);
            return false;
        } else {
            initOauthLogins();
        }
        return true;
    }

    private void loginWithJiguang(String accessToken) {
        // pendingLogin is cleared because this flow does not leave for another app. The chain asks
        // for a token first, then sends both tokens to jiguangLogin.
        pendingLogin = false;
        AuthSourceHolder.INSTANCE.requestToken()
                .flatMap(token -> LoginRepository.getInstance().jiguangLogin(accessToken, token))
                .flatMap(loginResponse -> {
                    // A blocked account ends the chain with UserBanException. That error reaches
                    // loginObserver.onError, which resets the last-login platform to -1.
                    if (loginResponse.blockUserInfo != null) {
                        // 用户账户已经被封禁，显示封禁弹窗
                        showBlockedDialog(loginResponse.blockUserInfo, true);
                        return Observable.error(new UserBanException());
                    } else {
                        // Platform 6 is recorded for later visits, and loginType goes back to
                        // LOGIN_BY_NULL so resumePendingLogin has nothing to retry.
                        AppConfig.getInstance().updateLastLoginUserPlatform(6);
                        onLoginSuccess();
                        loginType = LOGIN_BY_NULL;
                        return LoginRepository.getInstance().getMyInfo();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void handleBlockedUserIntent() {
        // The "data" extra carries block details from the caller. false selects the custom dialog,
        // which has its own consent checkbox.
        LoginResponse.BlockUserInfoDTO blockedUserInfo = getIntent().getParcelableExtra("data");
        if (blockedUserInfo != null) {
            showBlockedDialog(blockedUserInfo, false);
        }
    }

    /**
     * Shared by the Jiguang, Weibo, WeChat and QQ chains. Subscribing shows the loading dialog,
     * completion or error dismisses it, and an error clears the last-login platform to -1.
     */
    private SimpleObserver<UserInfoConfig> loginObserver = new SimpleObserver<UserInfoConfig>() {
        @Override
        public void onNext(UserInfoConfig userInfoConfig) {
            Log.d("LoginTest", "onNext() called with: uid: " + userInfoConfig.id + ", name: " + userInfoConfig.nickname);
            // Closes the one-tap auth page if it is still open over this screen.
            JVerificationInterface.dismissLoginAuthActivity();
            AppConfig.getInstance().updateLastLoginUserNickname(userInfoConfig.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(userInfoConfig.headPic);
            // false keeps OpenSecondStartPage from being logged again. onViewReady then resends
            // the app config event and reloads the wallpaper.
            refreshLastLoginState(false);
            onViewReady(null);
            Intent intent = new Intent("login_status_change_action");
            // setPackage limits the status-change broadcast to receivers in this app.
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);
            // Navigation runs before the success toast. fetchUserInfoAndFinish repeats these same
            // steps for the quick-login and profile-setup paths.
            navigateAfterLogin();
            AppUtils.showToast(R.string.login_success);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            showLoadingDialog();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();
            // A failed sign-in clears the last-login platform, so the next refreshLastLoginState
            // does not treat it as a previous sign-in.
            AppConfig.getInstance().updateLastLoginUserPlatform(-1);
        }
    };

    /**
     * 刷新最近登录的信息
     */
    private void refreshLastLoginState(boolean initView) {
        // -1 means no previous sign-in. Platform 5 also needs both a stored name and secret; for
        // example, platform 5 with an empty lastLoginName gives hasLastLogin false.
        int platform = AppConfig.getInstance().lastLoginUserPlatform;
        hasLastLogin = platform != -1;
        if (platform == 5) {
            String lastLoginName = AppConfig.getInstance().lastLoginName;
            String lastLoginSecret = AppConfig.getInstance().lastLoginSecret;
            if (TextUtils.isEmpty(lastLoginName) || TextUtils.isEmpty(lastLoginSecret)) {
                hasLastLogin = false;
            }
        }
        // 是否显示最近登录的信息
        if (hasLastLogin) {
            backgroundView.setVisibility(View.VISIBLE);

            // Only the call from initViews passes true, so OpenSecondStartPage is logged once per
            // screen creation. OpenStartPage is logged on every refresh without a last login.
            if (initView) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }
        } else {
            OperationHelper.build().onEvent("OpenStartPage");
            // The title is hidden only for this one package id; the null check covers a layout
            // without tv_title.
            if (null != titleView && "27".equals(Constants.PACKAGE_ID)) {
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void handleLoginMode(int mode) {
        // The agreement check runs before any path, and the running OAuth chain is cancelled. For
        // example, mode 6 starts one-tap with a loading dialog, while mode 70 opens
        // PhoneLoginActivity unless phone login is disabled.
        if (!checkProtocolAgreed()) {
            return;
        }
        disposeLoginRequest();
        switch (mode) {
            case 1: // qq
                loginWithQq(false);
                break;
            case 2: // 微信
                loginWithWechat(false);
                break;
            case 3: // 新浪
                loginWithWeibo();
                break;
            case 6:// 手机
                requestPhoneLogin();
                showLoadingDialog();
                break;
            case 70:
                if (!LoginModeUtils.isPhoneLoginDisabled()) {
                    loginType = LOGIN_BY_NULL;
                    Intent intent = new Intent(context, PhoneLoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
                break;
            case 5:
                showLoadingDialog();
                // Mode 5 signs in again with the stored name and secret; quickLogin dismisses this
                // loading dialog when it answers.
                quickLogin(AppConfig.getInstance().lastLoginName, AppConfig.getInstance().lastLoginSecret);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindClickListeners() {
        // One listener instance serves every entry and dispatches on the view id.
        // privateAgreementView is null-checked before use.
        LoginClickListener clickListener = new LoginClickListener();
        wechatLoginView.setOnClickListener(clickListener);
        qqLoginView.setOnClickListener(clickListener);
        phoneLoginView.setOnClickListener(clickListener);
        visitorLoginView.setOnClickListener(clickListener);
        visitorCloseView.setOnClickListener(clickListener);
        if (null != privateAgreementView) {
            privateAgreementView.setOnClickListener(clickListener);
        }
    }


    public class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The QQ, WeChat and visitor branches cancel one-tap first. The consent checks for QQ
            // and WeChat are inside loginWithQq and loginWithWechat.
            int id = v.getId();
            if (id == R.id.tv_agree_private) {// 隐私协议
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            } else if (id == R.id.login_agree_protocal) {// 注册协议
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            } else if (id == R.id.login_ll_by_qq) { // qq
                loginProtocolHelper.setCancel(true);
                loginWithQq(false);
            } else if (id == R.id.iv_wechat_login) { // 微信
                loginProtocolHelper.setCancel(true);
                loginWithWechat(false);
            } else if (id == R.id.login_ll_by_visitor) { // 游客模式
                loginProtocolHelper.setCancel(true);
                loginAsVisitor();
            } else if (id == R.id.img_login_visitor_close) { // 关闭
                finish();
            } else if (id == R.id.login_ll_by_phone) { // 一键登录
                // Unlike mode 6 in handleLoginMode, this branch clears the disposable reference
                // after cancelling and shows no loading dialog before starting one-tap.
                if (!checkProtocolAgreed()) return;
                disposeLoginRequest();
                disposable = null;
                requestPhoneLogin();
            }
        }
    }

    /**
     * Set to true while a QQ, WeChat or Weibo chain waits on outside authorization. While it is
     * true, onResume dismisses the loading dialog. navigateAfterLogin and the Jiguang and
     * quick-login paths set it back to false.
     */
    private boolean pendingLogin;

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // Runs again after each successful sign-in, so the wallpaper is reloaded then as well.
        ChatAppConfigDataHelper.getInstance().sendAppConfigEvent();
        loadWallpaper();
    }

    private void loadWallpaper() {
        // An animation takes precedence over a static wallpaper image. The video is loaded
        // independently, and once it renders it hides both; for example, with wpAnimation and
        // wpVideo both set, the effect plays until the video's first frame.
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpAnimation)) {
            // 显示动画壁纸
            playEffect(AppConfig.getInstance().wpAnimation);
        } else if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) {
            ImageLoader.getInstance().loadImage(context, backgroundView, AppConfig.getInstance().wallPaper, R.drawable.bg_login, R.drawable.bg_login);
        }
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpVideo)) {
            loadWallpaperVideo();
        }
    }

    /**
     * Static class holding weak references, so a pending effect load does not keep the activity
     * alive. The effect starts only when the activity still exists, the composition is non-null
     * and the texture view is not shown.
     */
    private static class GifEffectLoadCallback implements EffectLoadListener {

        private WeakReference<LoginActivity> activityRef;
        private EffectConfig effectConfig;
        private WeakReference<TextureView> viewRef;

        public GifEffectLoadCallback(EffectConfig effectConfig, LoginActivity activity, TextureView textureView) {
            activityRef = new WeakReference<>(activity);
            this.viewRef = new WeakReference<>(textureView);
            this.effectConfig = effectConfig;
        }

        @Override
        public void onLoadComplete(EffectComposition composition) {
            Logger.d(TAG, "showGifEffect...loading EffectComposition：" + composition);
            if (activityRef.get() == null) {
                return;
            }
            // A null composition, or a texture view already showing video, only logs a message.
            // Otherwise the effect takes over and the background image is hidden.
            if (composition == null || viewRef.get().isShown()) {
                Logger.d(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
            } else {
                activityRef.get().effectView.setVisibility(View.VISIBLE);
                activityRef.get().effectView.setConfig(composition);
                activityRef.get().effectView.startEffect(effectConfig);
                activityRef.get().backgroundView.setVisibility(View.GONE);
            }
        }
    }

    private void loadWallpaperVideo() {
        // 预加载视频封面
        ImageLoader.getInstance().preload(this, AppConfig.getInstance().wpVideoFrame, null);
        // The cover is preloaded first so playVideo can show it at once. The download goes to the
        // "videos" cache with the configured MD5, and failures are only logged, which leaves any
        // image or effect in place.
        FileCacheUtils.download(this, "videos", AppConfig.getInstance().wpVideo, AppConfig.getInstance().wpVideoMd5, true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::playVideoAfterLoad, throwable -> Logger.w(TAG, throwable.getMessage()));
    }

    private void playVideoAfterLoad(FileCacheUtils.CachedFile cachedFile) throws Exception {
        playVideo(cachedFile);
    }

    private void playVideo(FileCacheUtils.CachedFile file) {
        // Releasing the previous player matters because onViewReady runs again after sign-in and
        // reloads the video.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        // The cover stays visible until onRenderingStart, so nothing blank shows before the first
        // frame.
        ImageLoader.getInstance().loadImage(this, backgroundView, AppConfig.getInstance().wpVideoFrame);
        textureView.setVisibility(View.VISIBLE);
        videoPlayer = PlayerFactory.INSTANCE.create(this, false);
        videoPlayer.setCallback(new PlayerCallback.Adapter() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Passes the video size on so the texture view can fit its content to the video.
                textureView.setVideoSize(width, height);
            }

            @Override
            public void onRenderingStart() {
                // 播放成功后隐藏占位图
                backgroundView.setVisibility(View.GONE);
                effectView.stopEffect();
                effectView.setVisibility(View.GONE);
            }
        });
        backgroundView.setVisibility(View.VISIBLE);
        videoPlayer.setTextureView(textureView);
        videoPlayer.setDataSource(Uri.fromFile(file.file).toString());
        videoPlayer.setVolume(0.0f);
        videoPlayer.play(true);
    }

    private void showLoadingDialog() {
        // Does nothing when a loading dialog is already showing, so repeated calls keep one
        // dialog.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }
        this.loadingDialog = LoadingDialogUtils.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns from another app's authorization with a chain still pending, the
        // loading dialog is dismissed.
        if(pendingLogin) {
            dismissLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_BACK_PRESSED.
        setResult(RESULT_BACK_PRESSED);
        super.onBackPressed();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the player, drops pending handler work such as the delayed toast and the
        // blocked-dialog posts, releases oauthHelper, and stops the effect view, all before the
        // base teardown.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        handler.removeCallbacksAndMessages(null);
        if (oauthHelper != null) {
            oauthHelper.release();
        }
        effectView.clearAnimation();
        effectView.removeAllViews();
        effectView.stopEffect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to oauthHelper first, when one exists, so SDK authorization callbacks
        // can finish before this screen's own request codes are checked.
        if (oauthHelper != null) {
            oauthHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                // The success event depends on hasLastLogin: PhoneNumberSigninSuccessful without a
                // previous sign-in, SigninSuccessfulOnSecondStartPage with one.
                if (!hasLastLogin) {
                    OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                } else {
                    OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                }
                navigateAfterLogin();
            }

        } else if (requestCode == REQUEST_CODE_PROFILE_SETUP) {
            if (resultCode == RESULT_OK) {
                // After profile setup succeeds, the user info is fetched again, and that leads
                // back to navigateAfterLogin.
                fetchUserInfoAndFinish();
            }

        }
    }

    private void navigateAfterLogin() {
        // If the profile is already filled in, the task is cleared and chat opens. Otherwise the
        // next page is launched with the first-login flag, and the pending flag is then reset.
        final boolean firstLogin = UserInfoConfig.getInstance().isFirstLogin;
        // The caller receives RESULT_LOGIN_SUCCESS in both branches. The chat branch then clears
        // the task and closes every activity tracked by ChatSessionManager.
        setResult(RESULT_LOGIN_SUCCESS);
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
            ChatSessionManager.getInstance().finishAll();
        } else {
            // The profile page's result comes back in onActivityResult under
            // REQUEST_CODE_PROFILE_SETUP.
            NextPageLauncher.launch(this, firstLogin,REQUEST_CODE_PROFILE_SETUP);
            pendingLogin = false;
        }
    }

    private void startPhoneLogin() {
        // Returns without any message when phone login is disabled. The unticked case shows the
        // hint through checkProtocolAgreed.
        if (!checkProtocolAgreed()) {
            return;
        }
        if (LoginModeUtils.isPhoneLoginDisabled()) {
            return;
        }
        pendingLogin = false;
        loginType = LOGIN_BY_NULL;
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private void loginWithWeibo() {
        // In popup mode the sign-in SDKs wait for the privacy consent; the popup shows again.
        if (AppConfig.getInstance().agreementType != 1 && !PrivacyUtils.isAgreePrivacy()) {
            // In popup mode without stored privacy consent, the dialog is shown and nothing else
            // happens.
            showPrivacyDialog();
            return;
        }
        if (!checkProtocolAgreed()) return;

        if (oauthHelper == null) return;

        disposeLoginRequest();
        MobclickAgent.onEvent(BaseApp.instance, "weiboLogin");
        OperationHelper.build().onEvent("ClickWeiboOfStartPage");
        // Set before leaving for outside authorization so onResume can dismiss the loading dialog.
        pendingLogin = true;
        // The Weibo credential and the AuthSourceHolder token are combined into a Pair by
        // flatMap's result selector. The pair goes to weiboLogin, then the result moves to the
        // main thread and getMyInfo follows. Nothing is saved for resumePendingLogin on this path.
        oauthHelper.weiboAuth().flatMap(s -> AuthSourceHolder.INSTANCE.requestToken(), (credential, token) ->
                new Pair<>(credential, token))
                .flatMap(pair -> LoginRepository.getInstance().weiboLogin(pair.first, pair.second))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(loginResponse -> {
                    OperationHelper.build().onEvent("WeibotSigninSuccessful");
                    // Platform 3 is recorded, the same number handleLoginMode uses for this path.
                    AppConfig.getInstance().updateLastLoginUserPlatform(3);
                    onLoginSuccess();
                })
                .flatMap(loginResponse -> LoginRepository.getInstance().getMyInfo())
                .doOnSubscribe(disposable -> {
                    // This operator is last before subscribe, so it sees the whole chain's
                    // subscription. It cancels the previous chain and records this one.
                    disposeLoginRequest();
                    this.disposable = disposable;
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * 微信登录
     */
    private void loginWithWechat(boolean isResume) {
        // In popup mode the sign-in SDKs wait for the privacy consent; the popup shows again.
        if (AppConfig.getInstance().agreementType != 1 && !PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
            return;
        }
        if (!checkProtocolAgreed()) return;
        if (oauthHelper == null) return;

        disposeLoginRequest();
        OperationHelper.build().onEvent("ClickLogInPage_WechatButton");
        pendingLogin = true;
        // Builds the full chain: WeChat authorization, then a token, then wechatLogin on io, with
        // results on the main thread. The result selector saves the credential, the token and
        // LOGIN_BY_WECHAT so a later resume can skip authorization.
        Observable<LoginResponse> wechatAuthLogin = oauthHelper.wechatAuth()
                .flatMap(s -> AuthSourceHolder.INSTANCE.requestToken(), (credential, token) -> {
                    this.wechatCredential = credential;
                    this.oauthToken = token;
                    this.loginType = LOGIN_BY_WECHAT;
                    return new Pair<>(credential, token);
                })
                .flatMap(pair -> LoginRepository.getInstance().wechatLogin(pair.first, pair.second))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        (isResume && wechatCredential != null && !TextUtils.isEmpty(oauthToken) && loginType == LOGIN_BY_WECHAT ?
                LoginRepository.getInstance().wechatLogin(wechatCredential, oauthToken) : wechatAuthLogin)
                .flatMap(loginResponse -> {
                    // Resume takes the shortcut only when isResume is true, a credential and a
                    // non-empty token are saved, and loginType is still LOGIN_BY_WECHAT. A blocked
                    // account posts the dialog and errors into loginObserver.onError.
                    if (loginResponse.blockUserInfo != null) {
                        // 账号被封了，需要显示封号提示弹窗
                        showBlockedDialog(loginResponse.blockUserInfo, true);
                        return Observable.error(new UserBanException());
                    } else {
                        OperationHelper.build().onEvent("WeChatSigninSuccessful");
                        // Platform 2 is recorded, and loginType is reset so resumePendingLogin has
                        // nothing left to retry.
                        AppConfig.getInstance().updateLastLoginUserPlatform(2);
                        onLoginSuccess();
                        loginType = LOGIN_BY_NULL;
                        return LoginRepository.getInstance().getMyInfo();
                    }
                })
                .doOnSubscribe(disposable -> {
                    // When the chain starts, the one-tap page is closed, the previous chain is
                    // cancelled, and this one is recorded.
                    JVerificationInterface.dismissLoginAuthActivity();
                    disposeLoginRequest();
                    this.disposable = disposable;
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void onLoginSuccess() {
        // The uid is read before logout, and logout runs before updateUserId so it cannot clear
        // the new id. The push alias is then set to that uid.
        AppLocalConfig.getInstance().setLoggedIn(true);
        String uid = PreferencesStore.getInstance().getString("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(AppUtils.getContext(), uid, null, null);
    }

    /**
     * QQ登录
     */
    private void loginWithQq(boolean isResume) {
        // In popup mode the sign-in SDKs wait for the privacy consent; the popup shows again.
        if (AppConfig.getInstance().agreementType != 1 && !PrivacyUtils.isAgreePrivacy()) {
            // In popup mode without stored privacy consent, only the dialog appears.
            showPrivacyDialog();
            return;
        }
        if (!checkProtocolAgreed()) return;
        if (oauthHelper == null) return;

        disposeLoginRequest();
        pendingLogin = true;
        OperationHelper.build().onEvent("ClickLogInPage_QQButton");
        // Mirrors the WeChat chain: QQ authorization, then a token, then qqLogin. The result
        // selector saves the credential, the token and LOGIN_BY_QQ for resumePendingLogin.
        Observable<LoginResponse> qqAuthLogin = oauthHelper.qqAuth()
                .flatMap(s -> AuthSourceHolder.INSTANCE.requestToken(), (credential, token) -> {
                    this.qqCredential = credential;
                    this.oauthToken = token;
                    this.loginType = LOGIN_BY_QQ;
                    return new Pair<>(credential, token);
                })
                .flatMap(pair -> LoginRepository.getInstance().qqLogin(pair.first, pair.second))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        (isResume && qqCredential != null && !TextUtils.isEmpty(oauthToken) && loginType == LOGIN_BY_QQ ?
                LoginRepository.getInstance().qqLogin(qqCredential, oauthToken) : qqAuthLogin)
                .flatMap(loginResponse -> {
                    // Resume reuses the saved QQ credential and token only when loginType is still
                    // LOGIN_BY_QQ. A blocked account posts the dialog and ends the chain with
                    // UserBanException.
                    if (loginResponse.blockUserInfo != null) {
                        // 账号被封了，需要显示封号提示弹窗
                        showBlockedDialog(loginResponse.blockUserInfo, true);
                        return Observable.error(new UserBanException());
                    } else {
                        OperationHelper.build().onEvent("QQSigninSuccessful");
                        // Platform 1 is recorded, matching mode 1 in handleLoginMode.
                        AppConfig.getInstance().updateLastLoginUserPlatform(1);
                        onLoginSuccess();
                        loginType = LOGIN_BY_NULL;
                        return LoginRepository.getInstance().getMyInfo();
                    }
                }).doOnSubscribe(disposable -> {
            // Same start-up steps as the WeChat chain: close one-tap, cancel the previous chain,
            // record this one.
            JVerificationInterface.dismissLoginAuthActivity();
            disposeLoginRequest();
            this.disposable = disposable;
        })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void disposeLoginRequest() {
        // Does nothing when no chain is recorded or the recorded one has already ended. The
        // reference itself is kept.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void quickLogin(String phone, String password) {
        // The chain waits two seconds before asking for a token and calling loginQuick. It is not
        // recorded in disposable, so disposeLoginRequest cannot cancel it.
        pendingLogin = false;
        Observable.timer(2L, TimeUnit.SECONDS)
                .flatMap(tick -> AuthSourceHolder.INSTANCE.requestToken())
                .flatMap(s -> LoginRepository.getInstance().loginQuick(phone, password, s))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<LoginResponse>() {
                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // A blocked account only shows the dialog here; no error is raised.
                        // Otherwise the logged-in flag and uid are set directly, without the
                        // logout step of onLoginSuccess.
                        if (loginResponse.blockUserInfo != null) {
                            // 账号被封禁，显示封禁弹窗
                            showBlockedDialog(loginResponse.blockUserInfo, true);
                        } else {
                            AppLocalConfig.getInstance().setLoggedIn(true);

                            String uid = PreferencesStore.getInstance().getString("uid");
                            UserInfoConfig.getInstance().updateUserId(uid);

                            fetchUserInfoAndFinish();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // 最近登录清除掉
                        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                    }
                });
    }

    /**
     * 播放gif礼物动效
     *
     * @param wpAnimation 演示动画链接
     */
    private void playEffect(String wpAnimation) {
        // GifEffectFetcher loads the animation. The callback decides whether it plays, depending
        // on the texture view being hidden.
        EffectBuilder.with(AppUtils.getContext())
                .setFetcher(new GifEffectFetcher())
                .load(wpAnimation, new GifEffectLoadCallback(new EffectConfig(), this, this.textureView));
    }

    /**
     * 获取个人信息后，再登录
     */
    private void fetchUserInfoAndFinish() {
        // Same completion steps as loginObserver.onNext, except that the one-tap page is not
        // closed. The loading dialog is dismissed before the stored name and avatar are updated.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        dismissLoadingDialog();
                        AppConfig.getInstance().updateLastLoginUserNickname(userInfoConfig.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(userInfoConfig.headPic);
                        refreshLastLoginState(false);
                        onViewReady(null);
                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        navigateAfterLogin();
                        AppUtils.showToast(R.string.login_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }

    public void showBlockedDialog(LoginResponse.BlockUserInfoDTO blockedUserInfo, boolean clearCredential) {
        // Called from inside Rx operators, so the dialog work is posted to the shared handler
        // instead of running inline. onDestroy drops posts that have not run yet.
        handler.post(() -> showBlockedUserDialog(clearCredential, blockedUserInfo));
    }

    private void showBlockedUserDialog(boolean clearCredential, LoginResponse.BlockUserInfoDTO blockedUserInfo) {
        // true, from the sign-in chains, uses the stock block dialog. false, from the launch
        // intent, builds a custom dialog whose confirm button needs its own consent tick.
        if (clearCredential) {
            BlockUserDialogs.showBlockDialog(this, blockedUserInfo);
        } else {
            View dialogTitle = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
            Dialog loginDialog = BlockUserDialogs.create(this, dialogTitle, true, false, true);
            loginDialog.setOnDismissListener(dialog -> {
                WebSocketManager.getInstance().close();
            });
            CheckBox cb = dialogTitle.findViewById(R.id.rb_agree);
            cb.setOnClickListener(v -> {
                // Clicking the dialog's checkbox also clicks the screen's checkbox, so the main
                // checkbox and its stored flag follow the dialog.
                agreeCheckBox.performClick();
            });
            TextView agreeTip = dialogTitle.findViewById(R.id.img_check_hint);
            // The dialog's hint starts with the same text and visibility as the screen's hint.
            agreeTip.setVisibility(checkHintView.getVisibility());
            agreeTip.setText(checkHintView.getText());
            TextView tvMessage = dialogTitle.findViewById(R.id.tvMessage);
            // The block reason replaces the layout's message only when it is non-empty.
            if (!TextUtils.isEmpty(blockedUserInfo.reason)) {
                tvMessage.setText(blockedUserInfo.reason);
            }
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                PreferenceUtils.putString(context, "IS_PROTOCOL_CHECKED", isChecked ? "1" : "0");
                if (isChecked) {
                    agreeTip.setVisibility(View.GONE);
                }
            });
            dialogTitle.findViewById(R.id.btnCancel).setOnClickListener((v -> {
                loginDialog.dismiss();
                WebSocketManager.getInstance().close();
            }));
            dialogTitle.findViewById(R.id.btnConfirm).setOnClickListener((v -> {
                // Confirm is refused until the box is ticked. Once ticked, the socket is closed
                // and a BlockUserEvent carrying the block details is posted before the dialog is
                // dismissed.
                if (!cb.isChecked()) {
                    agreeTip.setVisibility(View.VISIBLE);
                    return;
                }
                WebSocketManager.getInstance().close();
                EventBus.getDefault().post(new BlockUserEvent(blockedUserInfo));
                loginDialog.dismiss();
            }));
            dialogTitle.findViewById(R.id.tv_agree_private).setOnClickListener(v -> {
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            });
            dialogTitle.findViewById(R.id.login_agree_protocal).setOnClickListener(v -> {
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            });
        }
    }

    private void showPrivacyDialog() {
        // Reuses the built dialog and shows it only if it is hidden, so repeated calls never stack
        // dialogs.
        if (privacyDialog != null) {
            if (!privacyDialog.isShowing()) {
                privacyDialog.show();
            }
            return;
        }

        // The message is built from five parts: grey text, registration link, grey "and", privacy
        // link, grey closing text.
        SpannableStringBuilder textSpan = new SpannableStringBuilder();
        String first = AppUtils.getString(R.string.private_agreement1);
        String protocolClick = AppUtils.getString(R.string.register_protocol_click);
        String and = AppUtils.getString(R.string.and);
        String second = AppUtils.getString(R.string.private_agreement2);
        String third = AppUtils.getString(R.string.private_agreement3);

        SpannableString firstSpannable = new SpannableString(first);
        firstSpannable.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_666666)),
                0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString protocolClickSpannable = new SpannableString(protocolClick);
        protocolClickSpannable.setSpan(new LinkClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.e(TAG, "点击了");
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            }
        }, 0, protocolClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString secondSpannable = new SpannableString(second);
        secondSpannable.setSpan(new LinkClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.e(TAG, "点击了");
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }
        }, 0, second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString andSpannable = new SpannableString(and);
        andSpannable.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_666666)),
                0, and.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString thirdSpannable = new SpannableString(third);
        thirdSpannable.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_666666)),
                0, third.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textSpan.append(firstSpannable);
        textSpan.append(protocolClickSpannable);
        textSpan.append(andSpannable);
        textSpan.append(secondSpannable);
        textSpan.append(thirdSpannable);


        // The dialog cannot be cancelled by back or by an outside touch, so one of the two buttons
        // must be used.
        privacyDialog = new NormalDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.private_title_new)
                .setMessage(textSpan)
                .setCanceledOnTouchOutside(false)
                .setPositiveText(R.string.private_agree)
                .setNegativeText(R.string.private_disagree)
                .setWidth(AppUtils.dp2px(350))
                .setPositiveListener(this::onPrivacyAgree)
                .setNegativeListener(LoginActivity::onPrivacyDisagree)
                .build();
        privacyDialog.show();
    }

    private void onPrivacyAgree(View view) {
        // Writes the consent flag only when isFastClick reports no rapid repeat tap.
        if (!AppUtils.isFastClick()) {
            PreferenceUtils.putString(context, "COMMON_PROTOCOL_CHECK", "1");
        }
    }

    /**
     * Static because it only sets the static flag; in this class only setupProtocolMode reads it.
     */
    private static void onPrivacyDisagree(View view) {
        AppLocalConfig.privacyDisagreed = true;
    }

    private static abstract class LinkClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = 0xFF4FAAFF;
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 已同意隐私协议且尚未展示过权限说明时，弹出权限说明弹窗
     */
    private void showPermissionDetailIfNeeded() {
        // The flag is written on confirm, so the popup appears at most once until a channel or
        // version change resets it, and the SDKs wait for the confirm.
        if (PrivacyUtils.isAgreePrivacy() && !PrivacyUtils.hasShowPermissionDetail()) {
            // The dialog cannot be cancelled, so onPermissionDetailConfirmed is how it ends.
            PermissionDetailDialog dialog = new PermissionDetailDialog(this, this::onPermissionDetailConfirmed);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void onPermissionDetailConfirmed(DialogInterface dialogInterface, int i) {
        // The flag is written before the SDKs start, so this popup is not shown again on later
        // launches.
        PreferenceUtils.putString(context, "PERMISSION_DETAIL_SHOW", "1");
        initOauthLogins();
    }

    private void requestPhoneLogin() { // 发起一键登录
        // Cancel is cleared first so the delegate accepts this attempt. The init callback ignores
        // its code and message and always starts the login.
        loginProtocolHelper.setCancel(false);
        AutoLoginDelegate.init(this, (code, msg) -> {
            loginProtocolHelper.startLogin(false);
        });
    }

    private void loginAsVisitor() {
        // Marks the app as signed out and sets the visitor id. Unlike navigateAfterLogin, chat
        // opens without task-clearing flags, then finishAll closes the tracked activities.
        AppLocalConfig.getInstance().setLoggedIn(false);
        // Logout clears the user first, then the visitor's id "0" is set.
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().id = "0";
        ARouter.getInstance().build("/chat/ChatMainActivity").navigation();
        ChatSessionManager.getInstance().finishAll();
    }

    /**
     * The loginType values below tell resumePendingLogin which path to retry.
     */
    private static final int LOGIN_BY_QQ = 1;


    private static final int LOGIN_BY_WECHAT = 2;


    private static final int LOGIN_BY_JIGUANGL = 3;

    /**
     * No sign-in to resume; each successful chain sets loginType back to this value.
     */
    private static final int LOGIN_BY_NULL = 0;

    /**
     * One token is shared by the QQ and WeChat credentials, so loginType decides which credential
     * it pairs with on resume.
     */
    private String oauthToken;

    /**
     * Only its presence is checked on resume; startLoginAuth does not take it as an argument.
     */
    private String jiguangToken;

    @Override
    public void resumePendingLogin() {
        // Retries the path named by loginType. QQ and WeChat pass true to reuse the saved
        // credential; the Jiguang case restarts the auth page; LOGIN_BY_NULL does nothing.
        switch (loginType) {
            case LOGIN_BY_QQ:
                if (qqCredential != null) loginWithQq(true);
                break;
            case LOGIN_BY_WECHAT:
                if (wechatCredential != null) loginWithWechat(true);
                break;
            case LOGIN_BY_JIGUANGL:
                if (jiguangToken != null) loginProtocolHelper.startLoginAuth();
                break;
            default:
                break;
        }
    }
}
