package com.zenlemex.login.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.common.PrivacyUtils;
import com.zenlemex.login.ChatSessionManager;

/**
 * Base of the login pages. afterCreate sets the layout and then calls initImmersionBar, initViews,
 * bindClickListeners and onViewReady. The page stays in ChatSessionManager until it is destroyed. A login
 * left pending (loginType set) is replayed by resumePendingLogin when the page comes back with the
 * privacy policy agreed.
 */
public abstract class LoginBaseActivity extends AppCompatActivity {
    protected Context context;
    protected Handler handler;
    /** The login under way, 0 for none. */
    protected int loginType;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.handler = new Handler(Looper.getMainLooper());
        // Kept for onViewReady, which afterCreate calls later.
        this.savedInstanceState = savedInstanceState;
        // Added here and removed in onDestroy, so finishAll reaches every live login page.
        ChatSessionManager.getInstance().add(this);
    }

    /**
     * Subclasses call this from onCreate. The order lets initViews find the views before
     * bindClickListeners sets listeners on them.
     */
    protected void afterCreate() {
        setContentView(getLayoutId());
        initImmersionBar();
        initViews();
        bindClickListeners();
        onViewReady(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pending login with the policy agreed is replayed. This runs on every resume while
        // loginType stays non-zero.
        if (loginType != 0 && PrivacyUtils.isAgreePrivacy()) {
            resumePendingLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, while the page is still the same object that add stored.
        ChatSessionManager.getInstance().remove(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    public abstract void initViews();

    protected void initImmersionBar() {
    }

    protected void bindClickListeners() {
    }

    protected void onViewReady(Bundle savedInstanceState) {
    }

    /** Whether a swipe from the edge closes the page. */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public void resumePendingLogin() {
    }
}
