/*
 * A user of the video-dating list that crosses Parcels as one Gson JSON string. writeToParcel
 * writes the whole object, and CREATOR parses it back, so any field Gson can map is carried.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** One user of the video-dating list. */
public class VideoDateBean implements Parcelable {
    public String uid;
    public String nickname;
    public String remark;
    public String headPic;
    public int age;
    /** 1 = online. */
    public int status;
    public String video;
    /** Live in the room rid now. */
    public boolean isPlaying;
    public String rid;
    /**
     * Unlike the int height of FriendsUserBean, height here is a string and is passed on as text.
     */
    public String height;
    public String job;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VideoDateBean> CREATOR = new Creator<VideoDateBean>() {
        @Override
        public VideoDateBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), VideoDateBean.class);
        }

        @Override
        public VideoDateBean[] newArray(int size) {
            return new VideoDateBean[size];
        }
    };
}
