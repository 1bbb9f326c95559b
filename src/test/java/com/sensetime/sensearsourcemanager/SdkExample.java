/*
 * Sets up the material SDK against a local material server and runs it end to end, printing each
 * reply. start puts the server's URL and the app id and keys into MaterialApiClient's static
 * fields and gives the SDK the context, so it must run before any client call. authorize waits for
 * the authorize reply and saves its data with the Authorization token in TokenCache. keep joins a
 * MaterialCache and a MaterialLruCache, so each finished download adds a row and an LRU entry and
 * each eviction drops the row. MaterialSdkTest uses these three helpers for its own setup.
 */
package com.sensetime.sensearsourcemanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sensetime.sensearsourcemanager.MaterialSdkTest.Reply;
import com.sensetime.sensearsourcemanager.api.*;
import com.sensetime.sensearsourcemanager.cache.*;
import com.sensetime.sensearsourcemanager.server.MaterialServer;
import com.sensetime.sensearsourcemanager.storage.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * The material SDK's example (see README): starts the material server stand-in, then authorizes,
 * lists groups and materials, fetches one, downloads it into a kept cache and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    static final String APP_ID = "example-app", APP_KEY = "example-sdk-key", ENCRYPT_KEY = "example-encrypt-key-0123456789ab";

    /** Starts the server stand-in and sets the SDK up for it, as an app does at its start. */
    static MaterialServer start(Context ctx, MaterialServer server) throws Exception {
        // start gives the base URL the server listens on; every later request and download URL is
        // built from it.
        MaterialApiClient.baseUrl = server.start();
        MaterialApiClient.appId = APP_ID;
        MaterialApiClient.appKey = APP_KEY;
        MaterialApiClient.encryptKey = ENCRYPT_KEY;
        SdkContextHolder.setContext(ctx);
        AppInfo.init(ctx);
        return server;
    }

    /** Authorizes and keeps the token as the SDK's service does: the reply's data with its Authorization. */
    static Reply<JSONObject> authorize(Context ctx) throws Exception {
        Reply<JSONObject> auth = new Reply<>();
        MaterialApiClient.getInstance().fetchAuthorizeInfo(auth::set);
        auth.await();
        // Parsing the data's text again gives a separate object, so adding Authorization leaves
        // the reply's own data unchanged.
        TokenCache.getInstance().saveToken(ctx, new JSONObject(auth.value.getJSONObject("data").toString())
                .put("Authorization", auth.value.getString("Authorization")));
        return auth;
    }

    /** Records each finished download in the table and the LRU, whose evictions drop the rows. */
    static MaterialDownloadTask.DownloadListener keep(final MaterialCache cache, final MaterialLruCache lru) {
        // Setting the listener here replaces any set before on the same LRU; an eviction passes
        // the evicted key to cache.remove, which drops its row.
        lru.setRemovalListener(cache::remove);
        return new MaterialDownloadTask.DownloadListener() {
            public void onDownloadSucceeded(String key, String fileName, int size) {
                cache.insert(key, size, fileName);
                // The row is inserted before the put, since the put can evict other entries and so
                // remove their rows.
                lru.put(key, new MaterialLruCache.FileEntry(size, fileName));
            }

            // A failed download keeps nothing, so there is nothing to record.
            public void onDownloadFailed(SenseArMaterial m) { }
        };
    }

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MaterialServer server = start(ctx, new MaterialServer(APP_ID, APP_KEY, ENCRYPT_KEY, 24)
                .addGroup("faces", "Faces").addGroup("frames", "Frames")
                .addMaterial("faces", "cat", "Cat ears", 1, new byte[40_000])
                .addMaterial("faces", "hat", "Party hat", 1, new byte[25_000])
                .addMaterial("frames", "gold", "Gold frame", 2, new byte[10_000]));
        MaterialApiClient client = MaterialApiClient.getInstance();
        try {
            Reply<JSONObject> auth = authorize(ctx);
            System.out.println("authorize: " + auth.code + " " + auth.value);

            Reply<JSONArray> groups = new Reply<>();
            client.fetchGroupList(groups::set);
            System.out.println("groups: " + groups.await().code + " " + groups.value);

            Reply<JSONArray> list = new Reply<>();
            client.fetchMaterialList("host-1", "faces", SenseArMaterialType.Effect, list::set);
            System.out.println("materials of faces: " + list.await().code + " " + list.value);

            Reply<JSONObject> one = new Reply<>();
            // Fetches the first material of the listed group, whose id and file id are used for
            // the download.
            client.fetchMaterial("host-1", list.value.getJSONObject(0).getString("id"), one::set);
            System.out.println("material: " + one.await().code + " " + one.value);

            String dir = new File(ctx.getFilesDir(), "materials").getPath();
            FileUtils.ensureDirectory(dir);
            MaterialCache cache = new MaterialCache(ctx, dir);
            SenseArMaterial material = new SenseArMaterial();
            material.materialFileId = one.value.getString("material_file_id");
            MaterialDownloadTask task = new MaterialDownloadTask(material, new URL(one.value.getString("url")), dir,
                    new SenseArMaterialService.DownloadCallback() {
                        public void onSuccess(SenseArMaterial m) { System.out.println("downloaded " + m.materialFileId); }

                        public void onFailure(SenseArMaterial m, int code, String message) { System.out.println("download failed: " + code + " " + message); }

                        public void onProgress(SenseArMaterial m, float progress, int bytes) { }
                    }, keep(cache, new MaterialLruCache(50 * 1024 * 1024, dir)));
            task.execute();
            task.get(30, TimeUnit.SECONDS);
            // The task's callbacks are posted to the main looper, which idle runs before the cache
            // is listed.
            shadowOf(Looper.getMainLooper()).idle();
            for (MaterialRecord r : cache.listAll()) {
                System.out.println("kept: " + r.id + " " + r.fileName + " " + r.size + " bytes in " + dir);
            }
        } finally {
            // The server is stopped even when a step fails.
            server.stop();
        }
    }
}
