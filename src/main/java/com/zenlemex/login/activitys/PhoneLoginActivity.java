/*
 * Signs the user in with a phone number and an SMS code. The send button asks the server to text a
 * code. The login button chains a device token from AuthSourceHolder, the phone login, the local
 * session setup and the fetch of the user's record, and each step starts only after the previous
 * one answers. Both requests are disposed when the page is destroyed.
 */
package com.zenlemex.login.activitys;

import android.os.Bundle;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;
import cn.lormedex.calridex.ui.dialog.BlockUserDialogs;

import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.SimpleObserver;
import com.gj.basemodule.storage.PreferencesStore;
import com.lormedex.calridex.exception.UserBanException;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.helper.AuthSourceHolder;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import tv.zenlemex.core.util.AppUtils;

/** Login by phone number and SMS code; RESULT_OK once the user is signed in and the user's record is loaded. */
public class PhoneLoginActivity extends LoginBaseActivity {
    private EditText phoneView;
    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class leaves afterCreate to each page, so onCreate calls it here; it sets the
        // layout, then finds the views and wires the buttons.
        afterCreate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initViews() {
        phoneView = findViewById(R.id.et_phone);
        codeView = findViewById(R.id.et_code);
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.btn_get_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void sendCode() {
        LoginRepository.getInstance().sendSmsCode(phoneView.getText().toString().trim())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        // A toast is the only feedback in either case, and the page stays open.
                        AppUtils.showToast(R.string.phone_login_code_sent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.showToast(R.string.phone_login_failed);
                    }
                });
    }

    private void login() {
        String phone = phoneView.getText().toString().trim();
        String code = codeView.getText().toString().trim();
        // If AuthSourceHolder.init has not run, the token request fails, and onError reports that
        // error as an ordinary login failure.
        AuthSourceHolder.INSTANCE.requestToken()
                .flatMap(token -> LoginRepository.getInstance().phoneLogin(phone, code, token))
                .flatMap(response -> {
                    // For a blocked account the block dialog appears and the chain ends with
                    // UserBanException, which onError recognises so that no second message is
                    // shown.
                    if (response.blockUserInfo != null) {
                        BlockUserDialogs.showBlockDialog(this, response.blockUserInfo);
                        return Observable.error(new UserBanException());
                    }
                    // At this point keepSession has already stored the uid and token, so the uid
                    // can be read back from PreferencesStore.
                    AppLocalConfig.getInstance().setLoggedIn(true);
                    String uid = PreferencesStore.getInstance().getString("uid");
                    // logout runs before updateUserId, so the new id is set on whatever state
                    // logout leaves.
                    UserInfoConfig.logout();
                    UserInfoConfig.getInstance().updateUserId(uid);
                    JPushInterface.setAliasAndTags(AppUtils.getContext(), uid, null, null);
                    // getMyInfo sends the stored token and fills UserInfoConfig; its answer is
                    // what onNext receives.
                    return LoginRepository.getInstance().getMyInfo();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig user) {
                        // RESULT_OK goes back to the page that started this one for a result.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!(e instanceof UserBanException)) AppUtils.showToast(R.string.phone_login_failed);
                    }
                });
    }
}
