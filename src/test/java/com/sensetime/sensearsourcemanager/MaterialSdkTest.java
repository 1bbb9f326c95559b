/*
 * Runs the material SDK's client, token cache, download task and file cache against a local
 * material server. Each test resets the singleton token cache, starts a server with two groups and
 * four materials, authorizes, and waits until the token is written to the encrypted cache file.
 * Replies from the SDK's callbacks are caught in Reply, which a latch releases; work the SDK does
 * on its own threads without a callback is awaited by polling with waitFor. Downloads run the
 * task, wait for it, then idle the main looper so callbacks and listener calls posted there run
 * before the asserts.
 */
package com.sensetime.sensearsourcemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sensetime.sensearsourcemanager.api.*;
import com.sensetime.sensearsourcemanager.cache.*;
import com.sensetime.sensearsourcemanager.server.MaterialServer;
import com.sensetime.sensearsourcemanager.storage.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The material SDK's calls against the material server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaterialSdkTest {
    static final String APP_KEY = SdkExample.APP_KEY, ENCRYPT_KEY = SdkExample.ENCRYPT_KEY;

    /** Starts the stand-in with two groups and four materials and points the SDK at it. */
    static MaterialServer startServer(Context ctx) throws Exception {
        // The sizes matter for the LRU test: m1, m2 and m3 are 6000, 5000 and 100 bytes, 11100 in
        // all, and m4 adds 200.
        return SdkExample.start(ctx, new MaterialServer(SdkExample.APP_ID, APP_KEY, ENCRYPT_KEY, 2)
                .addGroup("g1", "Faces").addGroup("g2", "Ads")
                .addMaterial("g1", "m1", "Cat ears", 1, new byte[6000])
                .addMaterial("g1", "m2", "Glasses", 1, new byte[5000])
                .addMaterial("g1", "m3", "Banner", 2, new byte[100])
                .addMaterial("g2", "m4", "Logo", 2, new byte[200]));
    }

    /** The token in the SDK's cache file, or null while there is none. */
    static String savedToken(Context ctx) {
        // Any failure, such as no file yet, bad ciphertext or no "Authorization" key, gives null,
        // so waitFor can poll this while the file is still being written.
        try {
            File dat = new File(ctx.getCacheDir(), "sensear.dat");
            return new JSONObject(CryptoUtil.decrypt(new String(Files.readAllBytes(dat.toPath())), ENCRYPT_KEY)).getString("Authorization");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passed as a method reference to the SDK's callbacks; set stores the value and code before
     * counting down, so a thread returning from await sees both.
     */
    static class Reply<T> {
        T value;
        int code;
        final CountDownLatch done = new CountDownLatch(1);

        void set(T value, int code) {
            this.value = value;
            this.code = code;
            done.countDown();
        }

        Reply<T> await() throws InterruptedException {
            // Fails the test if no callback arrives within 10 s.
            assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /** For the SDK's own worker threads, which hand nothing back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails once 10 s have passed without the condition turning true.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TokenCache tokens = TokenCache.getInstance();
    private MaterialServer server;
    private Reply<JSONObject> auth;

    @Before
    public void setUp() throws Exception {
        // TokenCache is a singleton that survives between tests, so its token state is cleared
        // before each one.
        tokens.setTokenInfo(null);
        tokens.setToken(null);
        tokens.setTokenLifetime(-1);
        server = startServer(ctx);
        auth = SdkExample.authorize(ctx);
        // The token reaches the cache file on an SDK thread, so this polls until the file's token
        // equals the one in the reply.
        waitFor(() -> auth.value.optString("Authorization").equals(savedToken(ctx)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Reply<JSONArray> groups() throws Exception {
        Reply<JSONArray> r = new Reply<>();
        MaterialApiClient.getInstance().fetchGroupList(r::set);
        return r.await();
    }

    @Test
    public void authorizeKeepsTokenForLaterCallsAndRestoresIt() throws Exception {
        assertEquals(200, auth.code);
        assertEquals(APP_KEY, auth.value.getJSONObject("data").getString("sdk_key"));
        String token = auth.value.getString("Authorization");
        assertEquals(token, tokens.getToken());
        assertEquals(token, savedToken(ctx)); // kept encrypted in the cache file

        // Clearing memory first means loadToken can only get the token from the encrypted file.
        tokens.setTokenInfo(null);
        tokens.setToken(null);
        tokens.setTokenLifetime(-1);
        assertNotNull(tokens.loadToken(ctx));
        assertEquals(token, tokens.getToken());
        assertTrue(tokens.isValid());
        assertFalse(tokens.needsRefresh());
        assertEquals(200, groups().code); // the server took the restored token

        long hour = 3600_000L;
        // The token time is set 1 h 1 min back: past half of the 2 h, so a refresh is due while
        // the token is still valid; at 2 h 1 min it is no longer valid.
        tokens.setTokenTime(System.currentTimeMillis() - hour - 60_000); // past half of the 2 h
        assertTrue(tokens.needsRefresh());
        assertTrue(tokens.isValid());
        tokens.setTokenTime(System.currentTimeMillis() - 2 * hour - 60_000);
        assertFalse(tokens.isValid());
    }

    @Test
    public void listsGroupsAndMaterialsAndFetchesOne() throws Exception {
        Reply<JSONArray> g = groups();
        assertEquals(200, g.code);
        assertEquals("Faces", g.value.getJSONObject(0).getString("name"));
        assertEquals(2, g.value.length());

        Reply<JSONArray> list = new Reply<>();
        MaterialApiClient.getInstance().fetchMaterialList("b1", "g1", SenseArMaterialType.Effect, list::set);
        list.await();
        assertEquals(200, list.code);
        assertEquals(2, list.value.length()); // m3 is of the other type
        // Index 1 is m2, so the list keeps the order in which the materials were added.
        assertEquals("file_m2", list.value.getJSONObject(1).getString("material_file_id"));

        Reply<JSONObject> one = new Reply<>();
        MaterialApiClient.getInstance().fetchMaterial("b1", "m4", one::set);
        one.await();
        assertEquals("Logo", one.value.getString("name"));
        assertTrue(one.value.getString("url").endsWith("/files/m4.zip"));
    }

    @Test
    public void badSignExpiredTokenAndNoServerGiveTheirCodes() throws Exception {
        // With altered replies the SDK hands back a null value though the code is 200.
        server.alterReplies = true;
        Reply<JSONArray> altered = groups();
        assertNull(altered.value);
        assertEquals(200, altered.code);

        // A fresh server knows none of the old tokens: TOKEN_INVALID, then the SDK re-authorizes.
        server.stop();
        // Keeps the URL of the stopped server for the last check, and the old token to see when it
        // is replaced.
        String oldUrl = MaterialApiClient.baseUrl, oldToken = tokens.getToken();
        server = startServer(ctx);
        Reply<JSONArray> rejected = groups();
        assertNull(rejected.value);
        assertEquals(-301, rejected.code);
        // The new token arrives on an SDK thread with no callback, so the test polls until the
        // token changes.
        waitFor(() -> !oldToken.equals(tokens.getToken()));
        assertEquals(200, groups().code);

        // Pointing back at the stopped server must give -302 and no value.
        MaterialApiClient.baseUrl = oldUrl;
        Reply<JSONArray> refused = groups();
        assertNull(refused.value);
        assertEquals(-302, refused.code);
    }

    /** The download's callbacks and listener calls, in order. */
    private static class Events extends ArrayList<String> implements SenseArMaterialService.DownloadCallback, MaterialDownloadTask.DownloadListener {
        float progress;

        public void onSuccess(SenseArMaterial m) { add("ok " + m.materialFileId); }

        public void onFailure(SenseArMaterial m, int code, String message) { add(code + " " + message); }

        public void onProgress(SenseArMaterial m, float progress, int bytes) { this.progress = progress; }

        public void onDownloadSucceeded(String key, String fileName, int size) { add(key + " " + fileName + " " + size); }

        public void onDownloadFailed(SenseArMaterial m) { add("failed " + m.materialFileId); }
    }

    /**
     * Builds a material whose file id is "file_" plus the id and downloads it from the server's
     * files path; get bounds the wait at 10 s, and idling the main looper runs what the task
     * posted there.
     */
    private void download(String id, String dir, Events cb, MaterialDownloadTask.DownloadListener listener) throws Exception {
        SenseArMaterial m = new SenseArMaterial();
        m.materialFileId = "file_" + id;
        MaterialDownloadTask task = new MaterialDownloadTask(m, new URL(MaterialApiClient.baseUrl + "/files/" + id + ".zip"), dir, cb, listener);
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsOnceIntoTheDirectory() throws Exception {
        String dir = new File(ctx.getFilesDir(), "materials").getPath();
        FileUtils.ensureDirectory(dir);
        Events events = new Events();
        // "nope" is not on the server, so the callback gets -5 "Download failed!" and the listener
        // gets the failure.
        download("nope", dir, events, events);
        download("m1", dir, events, events);
        assertEquals(1f, events.progress, 0f);
        assertEquals(6000, new File(dir, "m1.zip").length());
        server.stop(); // an existing file is not fetched again
        download("m1", dir, events, events);
        // A failure reaches the callback before the listener, while a success reaches the listener
        // before the callback.
        assertEquals("[-5 Download failed!, failed file_nope, file_m1 m1.zip 6000, ok file_m1, file_m1 m1.zip 6000, ok file_m1]",
                events.toString());
        events.clear(); // a failure reaches whichever of the two is set, and leaves no temp file
        download("nope", dir, null, events);
        download("nope", dir, events, null);
        assertEquals("[failed file_nope, -5 Download failed!]", events.toString());
        // Only m1.zip is in the directory, so the failed downloads left no file behind.
        assertArrayEquals(new String[]{"m1.zip"}, new File(dir).list());
    }

    @Test
    public void cacheRecordsDownloadsAndEvictsBySize() throws Exception {
        String dir = new File(ctx.getFilesDir(), "cache").getPath();
        FileUtils.ensureDirectory(dir);
        MaterialCache cache = new MaterialCache(ctx, dir);
        // The LRU holds at most 11200 bytes, counted from the sizes of the entries put into it.
        MaterialLruCache lru = new MaterialLruCache(11_200, dir);
        MaterialDownloadTask.DownloadListener keep = SdkExample.keep(cache, lru);
        download("m1", dir, null, keep);
        download("m2", dir, null, keep);
        download("m3", dir, null, keep);
        assertTrue(cache.exists("file_m2"));
        // After m1, m2 and m3 the order from oldest is m1, m2, m3; reading m1 leaves m2 oldest.
        lru.get("file_m1"); // m2 is now the least recently used
        // 6000 + 5000 + 100 + 200 = 11300 is over 11200, so m2's 5000 bytes go, leaving 6300.
        download("m4", dir, null, keep); // 11300 bytes: m2 goes, file and row

        assertFalse(new File(dir, "m2.zip").exists());
        assertTrue(new File(dir, "m1.zip").exists());
        // A new cache on the same directory still lists the rows, so they were stored and not only
        // held in memory.
        MaterialRecord[] left = new MaterialCache(ctx, dir).listAll();
        assertEquals(3, left.length);
        assertEquals("m1.zip m3.zip m4.zip", left[0].fileName + " " + left[1].fileName + " " + left[2].fileName);
        assertFalse(cache.exists("file_m2"));
        // remove gives the number of rows removed: 1 the first time, 0 once the row is gone.
        assertEquals(1, cache.remove("file_m3"));
        assertEquals(0, cache.remove("file_m3"));
        assertTrue(cache.insert("file_m3", 100, "m3.zip") > 0);
    }

    @Test
    public void helpersKeyOfOddLengthVersionAndDotlessToken() throws Exception {
        String oddKey = "0123456789abcdef0123456789abcde"; // 31 bytes
        assertEquals("{\"a\":1}", CryptoUtil.decrypt(CryptoUtil.encrypt("{\"a\":1}", oddKey), oddKey));

        assertEquals("1.0.0", AppInfo.getVersionName());

        // A cached token with no payload part is still restored.
        String headerOnly = android.util.Base64.encodeToString("{\"expire\":2}".getBytes(), android.util.Base64.NO_WRAP);
        Files.write(new File(ctx.getCacheDir(), "sensear.dat").toPath(),
                CryptoUtil.encrypt("{\"Authorization\":\"" + headerOnly + "\"}", ENCRYPT_KEY).getBytes());
        tokens.setTokenInfo(null);
        tokens.setToken(null);
        tokens.loadToken(ctx);
        assertEquals(headerOnly, tokens.getToken());
    }
}
