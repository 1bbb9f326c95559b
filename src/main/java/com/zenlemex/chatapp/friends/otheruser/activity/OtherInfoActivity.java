/*
 * Opens another user's profile page by hosting an OtherUserFragment. startWithType first logs an
 * analytics event chosen by type. It then puts the user id in a Bundle and the type as a separate
 * int extra. initView reads both back to build the fragment. A fragment is created only when
 * frameContainer holds none, so a recreated activity keeps the one already attached instead of
 * adding another.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;
import com.liaotian.jiaoyou.R;

/**
 * 查看信息页
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends OtherInfoBaseActivity {
    public static final String EXTRA_USER_ID = "USER_ID";
    /**
     * start passes 0, which selects the "ClickPersonalHomepage" event; only 1 selects the
     * guess-you-like event.
     */
    public static final int TYPE_GUESS_LIKE = 1;
    private OtherUserFragment userFragment;

    public static void start(Context context, String userId) {
        startWithType(context, userId, 0);
    }


    public static void startWithType(Context context, String userId, int type) {
        OperationHelper.build().onEvent(type == TYPE_GUESS_LIKE ? "EnterGuessYouLike_PersonalHomepage" : "ClickPersonalHomepage");
        Intent intent = new Intent(context, OtherInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, userId);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        userFragment = (OtherUserFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (userFragment == null) {
            // A missing user id becomes "" and a missing type becomes 0, so the fragment is still
            // created.
            userFragment = OtherUserFragment.newInstance(getIntent().getExtras().getString(EXTRA_USER_ID, ""), getIntent().getIntExtra("type", 0));
            FragmentUtils.addFragment(getSupportFragmentManager(), userFragment, R.id.frameContainer);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_info;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initListener() {
    }

}
