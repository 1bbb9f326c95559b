/*
 * Asks for the user's nickname after a login. The title depends on the firstLogin extra that
 * NextPageLauncher sets. save trims the input, refuses an empty value with a hint toast, and
 * otherwise sends it with the stored token through LoginRepository.updateProfile. On success the
 * page returns RESULT_OK to its caller and closes.
 */
package com.zenlemex.login.activitys;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.observer.SimpleObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import okhttp3.ResponseBody;
import tv.zenlemex.core.util.AppUtils;

/** The profile setup after a login: the user's nickname; RESULT_OK once the server kept it. */
public class ProfileSetupActivity extends LoginBaseActivity {
    private EditText nicknameView;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // afterCreate sets the layout before initViews looks up the views.
        afterCreate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_setup;
    }

    @Override
    public void initViews() {
        nicknameView = findViewById(R.id.et_nickname);
        // Without the extra, the flag defaults to false and the regular title is shown.
        boolean firstLogin = getIntent().getBooleanExtra(NextPageLauncher.EXTRA_FIRST_LOGIN, false);
        ((TextView) findViewById(R.id.tv_title)).setText(firstLogin ? R.string.profile_setup_welcome : R.string.profile_setup_title);
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        String nickname = nicknameView.getText().toString().trim();
        // A nickname made only of spaces is empty after trimming and is refused too.
        if (TextUtils.isEmpty(nickname)) {
            AppUtils.showToast(R.string.profile_setup_nickname_hint);
            return;
        }
        // Only success is handled here; since finish is called only in onNext, on failure the page
        // stays open with the nickname still typed.
        LoginRepository.getInstance().updateProfile(nickname)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
