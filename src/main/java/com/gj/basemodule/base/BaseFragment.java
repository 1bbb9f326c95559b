/*
 * Base fragment whose view comes from inflating getLayoutRes(). Once the view exists,
 * onViewCreated calls the four setup hooks in a fixed order and hands initData the fragment
 * arguments.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the app's Java fragments: inflates getLayoutRes() into rootView, then initMembers, initWidgets, setEventsListeners, initData. */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected View rootView;
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached; activity is set only here, so it
        // is null before the view is created.
        activity = requireActivity();
        // Not attached to container here; the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMembers();
        initWidgets();
        setEventsListeners();
        initData(getArguments());
    }

    protected abstract int getLayoutRes();

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle bundle) {
    }
}
