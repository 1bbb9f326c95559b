package com.lormedex.calridex.response;

import android.os.Parcel;
import android.os.Parcelable;

/** The app server's answer to a login: the user's id and session token, or why the account is blocked. */
public class LoginResponse {
    public String uid;
    public String token;
    /** Set only when the account is blocked. */
    public BlockUserInfoDTO blockUserInfo;

    /**
     * Parcelable, so the block details can travel in an Intent or a Bundle.
     */
    public static class BlockUserInfoDTO implements Parcelable {
        public String reason;

        public BlockUserInfoDTO() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them; a new field must be added to
         * both, in the same place.
         */
        protected BlockUserInfoDTO(Parcel in) {
            reason = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(reason);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        public static final Creator<BlockUserInfoDTO> CREATOR = new Creator<BlockUserInfoDTO>() {
            @Override
            public BlockUserInfoDTO createFromParcel(Parcel in) {
                return new BlockUserInfoDTO(in);
            }

            @Override
            public BlockUserInfoDTO[] newArray(int size) {
                return new BlockUserInfoDTO[size];
            }
        };
    }
}
