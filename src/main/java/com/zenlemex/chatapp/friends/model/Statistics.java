package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** The female statistics card: two numbers (pos1, pos2) and two list tabs (pos3, pos4). */
public class Statistics implements Parcelable {
    /**
     * Gson fills each part from the server's answer, so any part the server leaves out stays null.
     */
    public Pos pos1;
    public Pos pos2;
    public Tab pos3;
    public Tab pos4;

    public static class Pos {
        public String name;
        public String value;
        /** The explanation shown on a tap; none when empty. */
        public String tips;
    }

    public static class Tab {
        public String title;
        public List<StatisticsItem> list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole card goes into the parcel as one JSON string. CREATOR reads it back with Gson,
        // so every field must stay Gson-serializable.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
        @Override
        public Statistics createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Statistics.class);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };
}
