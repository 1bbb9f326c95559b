// Stands in for JCore's device identifier reader (JiGuang SDK, not served): a random id made on the first
// read and kept for the install.
package cn.jiguang.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifierReader {

    public static synchronized String read(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cn.jiguang.identifier", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
