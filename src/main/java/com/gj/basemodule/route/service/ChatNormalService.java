package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Services of the chat module that other modules reach through ARouter. */
public interface ChatNormalService extends IProvider {
    /** Opens url in the app's web page. */
    void openWebPage(Context context, String url, boolean showTitle);
}
