package com.lormedex.calridex.events;

import com.lormedex.calridex.response.LoginResponse;

/** Posted when a blocked user confirmed the block notice. */
public class BlockUserEvent {
    /**
     * Final, so every subscriber reads the same block details.
     */
    public final LoginResponse.BlockUserInfoDTO blockUserInfo;

    public BlockUserEvent(LoginResponse.BlockUserInfoDTO blockUserInfo) {
        this.blockUserInfo = blockUserInfo;
    }
}
