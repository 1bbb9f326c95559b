/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served). A plain frame around the
 * list: no header/footer drawing, but the refresh and load-more states, their listeners, the enable
 * switches, autoRefresh/autoLoadmore and the (delayed) finish calls work as in the library. A pull
 * gesture is not tracked; autoRefresh() and autoLoadmore() start the same callbacks.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true, enableLoadmore = true, refreshing, loading;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; return this; }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) { loadmoreListener = listener; return this; }

    public SmartRefreshLayout setEnableRefresh(boolean enable) { enableRefresh = enable; return this; }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) { enableLoadmore = enable; return this; }

    public boolean isEnableRefresh() { return enableRefresh; }

    public boolean isEnableLoadmore() { return enableLoadmore; }

    @Override public boolean isRefreshing() { return refreshing; }

    @Override public boolean isLoading() { return loading; }

    public boolean autoRefresh() { return autoRefresh(0); }

    /** Starts a refresh after delayed ms, as a pull would; false when disabled or busy. */
    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        postDelayed(() -> { if (refreshListener != null) refreshListener.onRefresh(this); }, delayed);
        return true;
    }

    public boolean autoLoadmore() { return autoLoadmore(0); }

    public boolean autoLoadmore(int delayed) {
        if (!enableLoadmore || refreshing || loading) return false;
        loading = true;
        postDelayed(() -> { if (loadmoreListener != null) loadmoreListener.onLoadmore(this); }, delayed);
        return true;
    }

    public SmartRefreshLayout finishRefresh() { return finishRefresh(300); }

    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() { return finishLoadmore(300); }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(() -> loading = false, delayed);
        return this;
    }
}
