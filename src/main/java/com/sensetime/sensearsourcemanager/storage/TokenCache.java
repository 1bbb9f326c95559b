/*
 * Process-wide singleton that holds an authorization token, its issue time and lifetime, three
 * string fields read from fixed JSON keys, and the raw JSON they came from, persisted as an
 * encrypted file in the app cache directory. loadToken fills memory from that file once and then
 * keeps serving the cached JSON. saveToken replaces the JSON at once and, when the token string
 * differs, parses the lifetime and writes the file on a single background thread. isValid and
 * needsRefresh compare the stored time plus the lifetime, scaled by ParamKeys.HOUR_MILLIS, against
 * the clock. Each accessor of the token state locks on TokenCache.class.
 */
package com.sensetime.sensearsourcemanager.storage;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sensetime.sensearsourcemanager.api.MaterialApiClient;
import com.sensetime.sensearsourcemanager.constants.ParamKeys;

/**
 * Token管理类
 */
public class TokenCache {
    private static String TAG = "TokenDebug";

    private static TokenCache instance = null;

    private String token = null;
    /**
     * Issue or save time in epoch milliseconds; -1 until set.
     */
    private long tokenTime = -1;
    /**
     * Lifetime read from the token header and multiplied by HOUR_MILLIS when used. -1 means
     * unknown, which makes isValid false and needsRefresh true.
     */
    private long tokenLifetime = -1;

    private String appId = null;
    private String deviceId = null;
    private String userId = null;

    /**
     * Name of the file under getCacheDir(); loadToken, saveToken and readCacheFile each rebuild
     * the same path from it.
     */
    private String cacheFileName = "sensear.dat";

    /**
     * A single worker thread, so file writes from successive saveToken calls run one at a time in
     * submission order.
     */
    private ExecutorService executor = null;

    /**
     * The last loaded or saved JSON. Once it is non-null, loadToken returns it without reading the
     * file.
     */
    private JSONObject tokenInfo = null;


    public static TokenCache getInstance() {
        synchronized (TokenCache.class) {
            if (instance == null) {
                instance = new TokenCache();
            }
        }
        return instance;
    }

    private TokenCache() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 判断token是否未过期
     * @return true or false
     */
    public boolean isValid() {
        synchronized (TokenCache.class) {
            if (token == null || tokenLifetime == -1) {
                return false;
            }
            // With a lifetime of 2, the token is valid until tokenTime + 2 × HOUR_MILLIS.
            long lifetime = tokenLifetime *ParamKeys.HOUR_MILLIS;
            if (tokenTime + lifetime > System.currentTimeMillis()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断token是否需要更新（token过期时间的一半就对token进行刷新）
     */
    public boolean needsRefresh() {
        synchronized (TokenCache.class) {
            if (token == null || tokenLifetime == -1) {
                return true;
            }
            // A refresh is due once more than half the lifetime has passed. With a lifetime of 24
            // that is after 12 × HOUR_MILLIS, so needsRefresh turns true while isValid still
            // returns true.
            long halfLifetime = tokenLifetime * ParamKeys.HOUR_MILLIS / 2;

            if (System.currentTimeMillis() - tokenTime > halfLifetime) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取Token信息
     * @param context 上下文
     * @return Jsonobject
     */
    public JSONObject loadToken(Context context) {
        Context appCtx = context.getApplicationContext();
        if (appCtx == null) {
            return null;
        }
        synchronized (TokenCache.class) {
            // The cached JSON is returned even if its token has expired. The file is read only
            // while tokenInfo is null.
            if (tokenInfo != null) {
                return tokenInfo;
            }
            File path = new File(appCtx.getCacheDir().getPath() + File.separator + cacheFileName);
            if (!path.exists()) {
                tokenInfo = null;
                return tokenInfo;
            }
            // An unreadable file comes back as an empty string. Decrypting that either yields text
            // or throws into the catch blocks below.
            String encryptedString = readCacheFile(appCtx);
            try {
                String jsonstring = CryptoUtil.decrypt(encryptedString, MaterialApiClient.encryptKey);
                tokenInfo = new JSONObject(jsonstring);
                // The token is split on dots: part 0 is the header and part 1 is the payload, each
                // Base64-encoded JSON. The header's EXPIRE gives the lifetime and the payload's
                // CREATE_TIME gives the issue time, and a missing key leaves -1.
                String token = tokenInfo.optString(ParamKeys.AUTHORIZATION, null);
                if (token != null) {
                    String[] arr = token.split("\\.");
                    if (arr.length > 1) {
                        String header = new String (Base64.decode(arr[0],Base64.NO_WRAP));
                        JSONObject headerobj = new JSONObject(header);
                        setTokenLifetime(headerobj.optLong(ParamKeys.EXPIRE, -1));

                        String payload = new String(Base64.decode(arr[1],Base64.NO_WRAP));
                        JSONObject payloadobj = new JSONObject(payload);
                        setTokenTime(payloadobj.optLong(ParamKeys.CREATE_TIME, -1));
                    }
                    setToken(token);
                }
                setAppId(tokenInfo.optString(ParamKeys.SDK_KEY, null));
                setDeviceId(tokenInfo.optString(ParamKeys.CONFIGURATION,null));
                setUserId(tokenInfo.optString(ParamKeys.FEATURE_CONFIGURATION,null));
            } catch (JSONException e) {
                tokenInfo = null;
                Logger.error(TAG, e.toString());
            } catch (Exception e1) {
                Logger.error(TAG, e1.toString());
            }
            return tokenInfo;
        }
    }

    /**
     * 保存token到本地（生成并保存的配置文件）
     * @param context 上下文
     * @param info token信息
     */
    public void saveToken(Context context, final JSONObject info) {
        if (info == null) {
            return;
        }
        final Context appCtx = context.getApplicationContext();
        if (appCtx == null) {
            return;
        }
        // The in-memory JSON is replaced on every call, even when the token is unchanged and
        // nothing is written to disk.
        setTokenInfo(info);
        final String authorization = info.optString(ParamKeys.AUTHORIZATION, null);
        // Only a new authorization string triggers parsing and the file write. setToken runs on
        // the caller thread, so an immediate second call with the same token sees no change.
        if (authorization != null && isTokenChanged(authorization)) {
            setToken(authorization);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        String[] arr = authorization.split("\\.");
                        if (arr.length > 0) {
                            String header = new String(Base64.decode(arr[0],Base64.NO_WRAP));
                            JSONObject headerobj = new JSONObject(header);
                            setTokenLifetime(headerobj.optLong(ParamKeys.EXPIRE, -1));
                            // The issue time here is the local save time, not the payload creation
                            // time that loadToken reads, so the timing source changes after a
                            // reload from the file.
                            setTokenTime(System.currentTimeMillis());
                        }
                        setAppId(info.optString(ParamKeys.SDK_KEY, null));
                        setDeviceId(info.optString(ParamKeys.CONFIGURATION, null));
                        setUserId(info.optString(ParamKeys.FEATURE_CONFIGURATION, null));

                    } catch (JSONException e) {
                        Logger.error(TAG, e.toString());
                    }
                    try {
                        // The whole JSON, not just the token, is encrypted and overwrites the
                        // file. Failures are only logged, so memory and file can disagree.
                        File path = new File(appCtx.getCacheDir().getPath() + File.separator + cacheFileName);
                        String jsonstring = info.toString();
                        String content = CryptoUtil.encrypt(jsonstring, MaterialApiClient.encryptKey);
                        FileWriter fileWriter = new FileWriter(path, false);
                        try {
                            fileWriter.write(content);
                            fileWriter.flush();
                        } finally {
                            fileWriter.close();
                        }
                    } catch (IOException e1) {
                        Logger.error(TAG, e1.toString());
                    } catch (Exception e2) {
                        Logger.error(TAG, e2.toString());
                    }
                }
            });
        }
    }

    public void setTokenInfo(JSONObject tokenInfo) {
        synchronized (TokenCache.class) {
            this.tokenInfo = tokenInfo;
        }
    }

    public void setToken(String token) {
        synchronized (TokenCache.class) {
            this.token = token;
        }
    }

    public String getToken() {
        synchronized (TokenCache.class) {
            return token;
        }
    }

    public void setDeviceId(String deviceId) {
        synchronized (TokenCache.class) {
            this.deviceId = deviceId;
        }
    }

    public void setUserId(String userId) {
        synchronized (TokenCache.class) {
            this.userId = userId;
        }
    }

    public void setTokenTime(long tokenTime) {
        synchronized (TokenCache.class) {
            this.tokenTime = tokenTime;
        }
    }

    public void setAppId(String appId) {
        synchronized (TokenCache.class) {
            this.appId = appId;
        }
    }

    public void setTokenLifetime(long tokenLifetime) {
        synchronized (TokenCache.class) {
            this.tokenLifetime = tokenLifetime;
        }
    }

    /**
     * Returns "" when the file cannot be read, and null only when there is no application context.
     */
    private String readCacheFile(Context context) {
        Context appCtx = context.getApplicationContext();
        if (appCtx == null) {
            return null;
        }
        File path = new File(appCtx.getCacheDir().getPath() + File.separator + cacheFileName);
        byte[] bytes = FileUtils.readFileBytes(path.getPath());
        return bytes == null ? "" : new String(bytes);
    }

    /**
     * True when no token is stored yet or the strings differ. saveToken passes only a non-null
     * value.
     */
    private boolean isTokenChanged(String t) {
        synchronized (TokenCache.class) {
            if (token == null && t != null) {
                return true;
            }
            return !token.equals(t);
        }
    }
}
