/*
 * Shows another user's profile. newInstance stores the user id and a type in the arguments,
 * initData fetches the profile by that id, and showUser fills the views. The basic-info link opens
 * OtherBaseInfoActivity with the fetched list. Until a profile has arrived userInfo is null, so a
 * tap on the link does nothing. The request is disposed when the fragment is destroyed.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.observer.SimpleObserver;
import com.liaotian.jiaoyou.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.model.OtherUserInfo;
import com.zenlemex.chatapp.friends.otheruser.repository.OtherUserRepository;

/** Another user's profile: avatar, name, age, signature and the way to their basic info. */
public class OtherUserFragment extends BaseFragment {
    private static final String USER_ID = "userId";
    private static final String TYPE = "type";
    /**
     * Kept so that the basic-info tap can hand on the baseInfo list of the last profile shown.
     */
    private OtherUserInfo userInfo;

    public static OtherUserFragment newInstance(String userId, int type) {
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_other_user;
    }

    @Override
    protected void setEventsListeners() {
        rootView.findViewById(R.id.tvBaseInfo).setOnClickListener(v -> {
            if (userInfo != null) {
                OtherBaseInfoActivity.start(activity, userInfo.baseInfo);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        OtherUserRepository.getInstance().getUserInfo(bundle.getString(USER_ID))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<OtherUserInfo>() {
                    @Override
                    public void onNext(OtherUserInfo info) {
                        showUser(info);
                    }
                });
    }

    private void showUser(OtherUserInfo info) {
        userInfo = info;
        // A gender of 1 picks the boy placeholder and male badge; any other value picks the girl
        // placeholder and female badge.
        int placeholder = info.gender == 1 ? R.drawable.boy : R.drawable.girl;
        ImageLoader.getInstance().loadImage(activity, (ImageView) rootView.findViewById(R.id.ivAvatar), info.logoUrl, placeholder, placeholder);
        ((TextView) rootView.findViewById(R.id.tvNickName)).setText(info.nickName);
        ((TextView) rootView.findViewById(R.id.tvGender)).setText(String.valueOf(info.age));
        // The badge carries two facts: its text is the age and its background shows the gender.
        rootView.findViewById(R.id.tvGender).setBackgroundResource(info.gender == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female);
        ((TextView) rootView.findViewById(R.id.tvSign)).setText(info.sign);
    }
}
