/*
 * A title and content pair that can travel in a Parcel, for example in an Intent's extras. The
 * parcel holds the two strings in order, title then content. The Parcel constructor reads them
 * back in that same order, so writeToParcel and that constructor must change together.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One line of a user's basic info: what it is and its value. */
public class BaseInfoModel implements Parcelable {
    public String title;
    public String content;

    public BaseInfoModel(String title, String content) {
        this.title = title;
        this.content = content;
    }

    protected BaseInfoModel(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseInfoModel> CREATOR = new Creator<BaseInfoModel>() {
        @Override
        public BaseInfoModel createFromParcel(Parcel in) {
            return new BaseInfoModel(in);
        }

        @Override
        public BaseInfoModel[] newArray(int size) {
            return new BaseInfoModel[size];
        }
    };
}
