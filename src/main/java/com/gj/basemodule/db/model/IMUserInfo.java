package com.gj.basemodule.db.model;

import java.io.Serializable;

/** A chat user as stored in the app's database (table user_info). */
public class IMUserInfo implements Serializable {
    public String uid;
    public String nickname;
    public String headPic;
    /** The name the signed-in user gave this user; shown before the nickname. */
    public String remark;
    /**
     * These are read from NOT NULL DEFAULT 0 columns, so they are 0 when never set.
     */
    public int systemId;
    public int type;
    public int isCloseFriend;
}
