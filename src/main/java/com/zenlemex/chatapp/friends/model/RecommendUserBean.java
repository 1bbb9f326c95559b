package com.zenlemex.chatapp.friends.model;

/** A user offered in the recommend-user grid; isSelect is the grid's pick. */
public class RecommendUserBean {
    public String uid;
    public String nickname;
    public String headPic;
    /**
     * Starts false; only the grid's pick changes it.
     */
    public boolean isSelect;
}
