package com.zenlemex.chatapp.friends.otheruser.model;

import com.zenlemex.chatapp.friends.model.BaseInfoModel;

import java.util.ArrayList;

/** Another user's profile as the server sends it; gender 1 is male. */
public class OtherUserInfo {
    public String userId;
    public String nickName;
    public String logoUrl;
    public int gender;
    public int age;
    public String sign;
    /**
     * Starts empty, so a profile sent without baseInfo gives an empty list.
     */
    public ArrayList<BaseInfoModel> baseInfo = new ArrayList<>();
}
