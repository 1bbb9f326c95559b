package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Base of the app's activities: sets getLayoutRes(), then initWidgets, setEventsListeners, initData. */
public abstract class BaseMFragmentActivity extends FragmentActivity {
    /**
     * Taken from the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout is set before initWidgets so views can be found there. getLayoutId returns 0
        // by default, which setContentView cannot load, so a subclass overrides one of the two.
        setContentView(getLayoutRes());
        initWidgets();
        setEventsListeners();
        initData(savedInstanceState);
    }

    /** The layout; some screens name it getLayoutId(), views setup initView() and listeners initListener(). */
    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initWidgets() {
        initView();
    }

    public void initView() {
    }

    protected void setEventsListeners() {
        initListener();
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }
}
