/*
 * The guide panel's data, parcelled as one JSON string. writeToParcel turns the whole object, task
 * list included, into JSON with Gson, and CREATOR parses that string back into a new Guide. Any
 * field that Gson can map therefore travels without changes to the parcel code.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** The female task panel: progress (0..100) of the guide, its tasks and its page. */
public class Guide implements Parcelable {
    public int progress;
    public List<Task> taskList;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Guide> CREATOR = new Creator<Guide>() {
        @Override
        public Guide createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Guide.class);
        }

        @Override
        public Guide[] newArray(int size) {
            return new Guide[size];
        }
    };
}
