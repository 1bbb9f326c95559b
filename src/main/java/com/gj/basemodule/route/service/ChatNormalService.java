package com.gj.basemodule.route.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Services of the chat module that other modules reach through ARouter. */
public interface ChatNormalService extends IProvider {
    /** Opens url in the app's web page. */
    void openWebPage(Context context, String url, boolean showTitle);

    /** The layer a call plays the gifts for targetId on. */
    Fragment getGiftPlayFragment(String targetId);

    /** The gift panel of a call with targetId; it is an ICallGiftPanelInterface. */
    Fragment getGiftPanelFragment(String targetId);
}
