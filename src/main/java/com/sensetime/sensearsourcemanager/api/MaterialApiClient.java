/*
 * Talks to the material server through signed HTTP POSTs, running each request on a two-thread
 * executor and reporting back through callbacks on that worker thread. fetchAuthorizeInfo obtains
 * a token, and authCallback stores it in TokenCache. Each fetch method first asks TokenCache
 * whether a refresh is needed, queues one if so, then queues its own request. sendSigned encrypts
 * the payload, signs the sorted parameters with appKey and posts them with the shared cookie
 * manager, queueing re-authorization when the server answers 401 with TOKEN_INVALID. Responses are
 * checked with SignedJsonVerifier and mapped to a code by resolveCode.
 */
package com.sensetime.sensearsourcemanager.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sensetime.sensearsourcemanager.SenseArMaterialService;
import com.sensetime.sensearsourcemanager.SenseArMaterialType;
import com.sensetime.sensearsourcemanager.SenseArServerType;
import com.sensetime.sensearsourcemanager.constants.ParamKeys;
import com.sensetime.sensearsourcemanager.network.HttpUtil;
import com.sensetime.sensearsourcemanager.network.SignUtil;
import com.sensetime.sensearsourcemanager.network.SignedJsonVerifier;
import com.sensetime.sensearsourcemanager.storage.ApiResponse;
import com.sensetime.sensearsourcemanager.storage.CryptoUtil;
import com.sensetime.sensearsourcemanager.storage.Logger;
import com.sensetime.sensearsourcemanager.storage.SdkContextHolder;
import com.sensetime.sensearsourcemanager.storage.TokenCache;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialApiClient {

    /**
     * Log tag used for request and response tracing in sendSigned.
     */
    private static String logTag = "IFDebug";

    /**
     * Required by fetchAuthorizeInfo: a null or empty value makes it report code -5 without any
     * network call.
     */
    public static String appId;
    /**
     * Signs the authorize request, verifies its response and encrypts request payloads in
     * sendSigned.
     */
    public static String encryptKey;
    /**
     * Signing and verification key for material requests; while it is null, sendSigned returns
     * null without sending anything.
     */
    public static String appKey;
    /** When set (e.g. http://127.0.0.1:port), every request goes there instead of the server type's host. */
    public static String baseUrl;

    /**
     * Created on the first getInstance call, which is also when the constructor replaces the
     * default CookieHandler.
     */
    private static MaterialApiClient instance;

    /**
     * Endpoint paths appended to getBaseUrl().
     */
    private String groupListPath = "/sensear/v2/group/list";
    private String materialPath = "/sensear/v2/material";
    private String materialListPath = "/sensear/v2/materials/list";
    private String authorizePath = "/sensear/v2/sdk/authorize";
    private String prelistPath = "/sensear/v2/materials/prelist";

    private CookieManager cookieManager = null;
    private ExecutorService executor = null;

    /**
     * Installs this client's CookieManager as the process-wide default CookieHandler, so server
     * cookies are shared by HttpURLConnection use everywhere; HttpUtil.post also receives it
     * directly. The two threads let an authorize call run alongside a data request.
     */
    private MaterialApiClient() {
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);

        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * The class lock makes concurrent first calls build only one client; the return reads the
     * field outside the lock.
     */
    public static MaterialApiClient getInstance() {
        synchronized (MaterialApiClient.class) {
            if (instance == null) {
                instance = new MaterialApiClient();
            }
        }

        return instance;
    }

    /**
     * An explicit baseUrl wins; otherwise the server type picks the host, and any type not matched
     * below, including null, falls back to the domestic host.
     */
    private String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        SenseArServerType type = SenseArMaterialService.getServerType();
        if (type == SenseArServerType.DomesticServer) {
            return "https://api.domestic.example";
        } else if (type == SenseArServerType.InternationalServer) {
            return "https://api.international.example";
        } else if (type == SenseArServerType.DomesticTestServer) {
            return "https://api-test.domestic.example";
        } else {
            return "https://api.domestic.example";
        }
    }

    /**
     * Runs on the executor. When a callback is given it receives -5 for a missing appId or any
     * exception, and otherwise the verified JSON with the HTTP code recorded in ApiResponse.
     */
    public void fetchAuthorizeInfo(final AuthCallback callback) {
        Logger.debug("TokenDebug", "getAuthorizeInfo:" + System.currentTimeMillis());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (MaterialApiClient.appId == null || MaterialApiClient.appId.length() == 0) {
                    Logger.error("TokenDebug", "mAppID is NULL, return");
                    if (callback != null) {
                        callback.onResult(null, -5);
                    }
                    return;
                }
                String url = getBaseUrl() + authorizePath;
                Map<String, Object> params = new HashMap<>();
                params.put(ParamKeys.APP_ID, MaterialApiClient.appId);
                // The timestamp goes in as a long here, while sendSigned puts it in as a string.
                params.put(ParamKeys.TIMESTAMP, System.currentTimeMillis());
                params.put(ParamKeys.SDK_VERSION, "100");
                params.put(ParamKeys.APP_VERSION, AppInfo.getVersionName());
                params.put(ParamKeys.UUID, getUuid());
                // Sorting by key fixes the parameter order, so the signed string and the sent
                // query match.
                params = SignUtil.sortByKey(params);

                ApiResponse apiResponse = new ApiResponse();
                try {
                    StringBuilder sb = new StringBuilder(SignUtil.buildQuery(params, true));
                    // The sign is computed over the exact query that is sent, with encryptKey
                    // appended, and then added as the sign parameter.
                    String result = HttpUtil.post(url, sb.toString() + "&sign=" + SignUtil.sha1(sb.toString() + encryptKey), cookieManager, apiResponse);
                    // The body is checked against encryptKey before the callback sees it.
                    JSONObject obj = SignedJsonVerifier.verifyAndParse(result, encryptKey);
                    if (callback != null) {
                        callback.onResult(obj, apiResponse.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null, -5);
                    }
                }
            }
        });
    }

    /**
     * The group list has no payload, so postForList sends only the common parameters.
     */
    public void fetchGroupList(MaterialListCallback callback) {
        // The refresh is queued on the executor, and this request is queued right after it without
        // waiting, so with two threads both may run at once.
        if (TokenCache.getInstance().needsRefresh()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = getBaseUrl() + groupListPath;
        postForList(url, null, callback);
    }

    /**
     * Shared handler for token refreshes. On status OK it parses the data field as an object,
     * copies the top-level authorization value into it and persists it through TokenCache. Without
     * an SDK context or a response it does nothing, and JSON errors are only printed.
     */
    private AuthCallback authCallback = new AuthCallback() {
        @Override
        public void onResult(JSONObject response, int code) {
            Logger.debug("TokenDebug", "authCallback:" + code);
            if (SdkContextHolder.getContext() == null || response == null) {
                return;
            }

            try {
                if (response.getString(ParamKeys.STATUS).equals("OK")) {
                    //save token
                    String data = response.optString(ParamKeys.DATA);
                    if (data != null) {
                        JSONObject dataObj = new JSONObject(data);
                        // With the null fallback, a missing authorization value makes org.json's
                        // put remove the key instead of storing it.
                        dataObj.put(ParamKeys.AUTHORIZATION, response.optString(ParamKeys.AUTHORIZATION,
                                null));
                        TokenCache.getInstance().saveToken(SdkContextHolder.getContext(), dataObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the broadcaster, the group and, optionally, the supported ad modes as JSON; a null
     * materialType just omits that field. If building the JSON fails, the method returns without
     * invoking the callback.
     */
    public void fetchMaterialList(String broadcasterId, String groupId, SenseArMaterialType
            materialType, MaterialListCallback callback) {
        if (TokenCache.getInstance().needsRefresh()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = getBaseUrl() + materialListPath;

        JSONObject jdata = new JSONObject();
        try {
            jdata.put(ParamKeys.BROADCASTER_ID, broadcasterId);
            jdata.put(ParamKeys.GROUP_ID, groupId);
            if (materialType != null) {
                jdata.put(ParamKeys.SUPPORT_AD_MODES, "" + materialType.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("COMMON_FETCH_LIST JSON EXCEPTION");
            return;
        }

        postForList(url, jdata, callback);
    }

    /**
     * The broadcaster id is sent under USER_ID and the material id under ADVERTISEMENT_ID; the
     * result arrives as a single object through postForObject.
     */
    public void fetchMaterial(String broadCasterId, String materialId, AuthCallback callback) {
        if (TokenCache.getInstance().needsRefresh()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = getBaseUrl() + materialPath;

        JSONObject jdata = new JSONObject();
        try {
            jdata.put(ParamKeys.USER_ID, broadCasterId);
            jdata.put(ParamKeys.ADVERTISEMENT_ID, materialId);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("COMMON_FETCH_MATERIAL JSON EXCEPTION");
            return;
        }
        postForObject(url, jdata, callback);
    }

    /**
     * Sends the request, derives the code, verifies the body with appKey, then hands the data
     * field, parsed as an array, to the callback. Every failure path calls back with null and the
     * resolved code. A status of OK with no data field produces no callback at all.
     */
    private void postForList(final String urlPath, final JSONObject jdata, final MaterialListCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String data = (jdata != null) ? jdata.toString() : null;
                String timestamp = String.valueOf(System.currentTimeMillis());
                ApiResponse apiResponse = new ApiResponse();
                String result = sendSigned(urlPath, data, timestamp, apiResponse);
                // The code is resolved before verification, so failure callbacks still carry the
                // server status mapping.
                int returnCode = resolveCode(apiResponse);
                // Verification here uses appKey, while the authorize path uses encryptKey.
                JSONObject obj = SignedJsonVerifier.verifyDataSign(result, MaterialApiClient.appKey);
                if (obj != null) {
                    try {
                        if (obj.getString(ParamKeys.STATUS).equals("OK")) {
                            String dataObj = obj.optString(ParamKeys.DATA, null);
                            if (dataObj != null) {
                                JSONArray dataArray = new JSONArray(dataObj);
                                if (callback != null) {
                                    callback.onResult(dataArray, returnCode);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null, returnCode);
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onResult(null, returnCode);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null, returnCode);
                    }
                }
            }
        });
    }


    /**
     * Same flow as postForList, but the data field is parsed as a JSON object for an AuthCallback.
     * OK without a data field likewise produces no callback.
     */
    private void postForObject(final String urlPath, final JSONObject jdata, final AuthCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String data = (jdata != null) ? jdata.toString() : null;
                String timestamp = String.valueOf(System.currentTimeMillis());
                ApiResponse apiResponse = new ApiResponse();
                String result = sendSigned(urlPath, data, timestamp, apiResponse);
                int returnCode = resolveCode(apiResponse);

                JSONObject obj = SignedJsonVerifier.verifyDataSign(result, MaterialApiClient.appKey);
                if (obj != null) {
                    try {
                        if (obj.getString(ParamKeys.STATUS).equals("OK")) {
                            String objData = obj.optString(ParamKeys.DATA, null);
                            if (objData != null) {
                                JSONObject jobject = new JSONObject(objData);
                                if (callback != null) {
                                    callback.onResult(jobject, returnCode);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null, returnCode);
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onResult(null, returnCode);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null, returnCode);
                    }
                }
            }
        });
    }

    /**
     * Returns the raw body, or null when appKey is missing or the post throws. When the body
     * parses as JSON, it also fills apiResponse with its status and reason.
     */
    private String sendSigned(String url, String data, String timestamp, ApiResponse apiResponse) {
        String result = null;
        if (appKey == null) {
            Logger.error(logTag, "appKey is null because not authorized");
            return result;
        }
        try {
            Logger.debug(logTag, "url=" + url + ";data=" + data);

            Map<String, Object> params = new HashMap<>();
            // The payload is encrypted with encryptKey and sent as the data parameter; a null or
            // empty payload leaves that parameter out.
            if (!TextUtils.isEmpty(data)) {
                String encryptData = CryptoUtil.encrypt(data, encryptKey);
                params.put(ParamKeys.DATA, encryptData);
            }
            params.put(ParamKeys.TIMESTAMP, timestamp);
            params.put(ParamKeys.APP_ID, appId);
            params.put(ParamKeys.SDK_VERSION, "100");
            params.put(ParamKeys.APP_VERSION, AppInfo.getVersionName());
            params.put(ParamKeys.UUID, getUuid());
            params = SignUtil.sortByKey(params);

            // The sign covers a key-sorted copy of the parameters with appKey, and the sent query
            // is built from the same sorted map, so signed and sent values agree.
            String sign = SignUtil.buildSignedQuery(new TreeMap<>(params), appKey, false);
            StringBuilder sb = new StringBuilder(SignUtil.buildQuery(params, true));
            sb.append("&sign=").append(sign);
            result = HttpUtil.post(url, sb.toString(), cookieManager, apiResponse);
            Logger.debug(logTag, result);

            // A body that is not JSON leaves status and reason unset, so resolveCode falls back to
            // the HTTP code.
            try {
                JSONObject obj = new JSONObject(result);
                String status = obj.optString(ParamKeys.STATUS, null);
                String reason = obj.optString(ParamKeys.REASON, "");
                apiResponse.setStatus(status);
                apiResponse.setReason(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a 401 whose status is TOKEN_INVALID queues a new authorization. The current
            // call still returns the failed body and is not retried.
            if (result != null && apiResponse.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger.debug("TokenDebug", "http return code HTTP_UNAUTHORIZED and status " + apiResponse.getStatus());
                if (apiResponse.getStatus() != null) {
                    if (apiResponse.getStatus().equals("TOKEN_INVALID")) {
                        fetchAuthorizeInfo(authCallback);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Server status takes priority over the HTTP code. Status OK gives 200 whatever HTTP said, and
     * TOKEN_INVALID gives -301. Any other or missing status returns the HTTP code; for example,
     * status ERROR with HTTP 500 yields 500.
     */
    private int resolveCode(ApiResponse apiResponse) {
        if (apiResponse == null) {
            return HttpURLConnection.HTTP_OK;
        }

        if (apiResponse.getStatus() != null) {
            if (apiResponse.getStatus().equals("OK")) {
                return HttpURLConnection.HTTP_OK;
            } else if (apiResponse.getStatus().equals("TOKEN_INVALID")) {
                return -301;
            }
        }
        return apiResponse.getCode();
    }

    /**
     * Keeps a device id in the "uuid" preferences file under key "UUID", creating it on first use.
     * The method is synchronized so two worker threads cannot each write a different id. Without
     * an SDK context a new random id is returned on every call, so requests then carry differing
     * ids.
     */
    private synchronized String getUuid() {
        Context context = SdkContextHolder.getContext();
        String uuid;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("uuid",
                    Context.MODE_PRIVATE);
            uuid = sharedPreferences.getString("UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID()
                        .toString();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("UUID", uuid);
                // commit writes synchronously, so the id is stored before it is returned.
                editor.commit();
            }
        } else {
            uuid = UUID.randomUUID()
                    .toString();
        }

        return uuid;
    }

    /**
     * Receives the parsed data array, or null, together with the code from resolveCode.
     */
    public interface MaterialListCallback {
        void onResult(JSONArray array, int code);
    }

    /**
     * Serves both authorize results, the verified top-level object, and single-material results,
     * the parsed data object.
     */
    public interface AuthCallback {
        void onResult(JSONObject object, int code);
    }
}
