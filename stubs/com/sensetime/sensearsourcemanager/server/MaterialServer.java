/*
 * Stands in for the SenseAR material server that MaterialApiClient talks to (it can't be had here):
 * an in-memory HTTP server on 127.0.0.1 that checks each request's app id and sign, issues tokens,
 * answers sdk/authorize, group/list, materials/list and material signed (and, for authorize,
 * encrypted) as the client expects, and serves the material files. Groups, materials and files
 * are the ones it is given before start().
 */
package com.sensetime.sensearsourcemanager.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MaterialServer {
    private final String appId, appKey, encryptKey;
    private final long tokenHours;
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, JSONObject> materials = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>(); // token -> expiry (ms)
    private HttpServer server;
    private String baseUrl;
    /** Replies go out with data changed after signing, as a reply altered on its way looks. */
    public volatile boolean alterReplies;

    public MaterialServer(String appId, String appKey, String encryptKey, long tokenHours) {
        this.appId = appId;
        this.appKey = appKey;
        this.encryptKey = encryptKey;
        this.tokenHours = tokenHours;
    }

    public MaterialServer addGroup(String id, String name) throws Exception {
        groups.put(id, new JSONObject().put("id", id).put("name", name));
        return this;
    }

    public MaterialServer addMaterial(String groupId, String id, String name, int type, byte[] file) throws Exception {
        materials.put(id, new JSONObject().put("id", id).put("group_id", groupId).put("name", name)
                .put("type", type).put("material_file_id", "file_" + id));
        files.put(id + ".zip", file);
        return this;
    }

    /** Starts on a free port of 127.0.0.1 and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring(7));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> params = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (!appId.equals(params.get("app_id"))) {
                reply(ex, 403, new JSONObject().put("status", "APP_INVALID").put("reason", "unknown app"));
                return;
            }
            boolean authorize = path.equals("/sensear/v2/sdk/authorize");
            // Authorize signs the URL-encoded query with encryptKey; the other calls the plain one with appKey.
            String expected = sha1(query(params, authorize) + (authorize ? encryptKey : appKey));
            if (!expected.equals(params.get("sign"))) {
                reply(ex, 400, new JSONObject().put("status", "SIGN_INVALID").put("reason", "bad sign"));
                return;
            }
            if (authorize) {
                authorize(ex);
                return;
            }
            Long expiry = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                reply(ex, 401, new JSONObject().put("status", "TOKEN_INVALID").put("reason", "token expired or unknown"));
                return;
            }
            JSONObject data = params.containsKey("data") ? new JSONObject(crypt(Cipher.DECRYPT_MODE, params.get("data"))) : new JSONObject();
            if (path.equals("/sensear/v2/group/list")) {
                replyData(ex, new JSONArray(groups.values()).toString());
            } else if (path.equals("/sensear/v2/materials/list")) {
                JSONArray list = new JSONArray();
                String mode = data.optString("support_ad_modes", "");
                for (JSONObject m : materials.values()) {
                    if (m.getString("group_id").equals(data.optString("group_id"))
                            && (mode.isEmpty() || mode.equals(String.valueOf(m.getInt("type"))))) {
                        list.put(withUrl(m));
                    }
                }
                replyData(ex, list.toString());
            } else if (path.equals("/sensear/v2/material")) {
                JSONObject m = materials.get(data.optString("advertisement_id"));
                if (m == null) {
                    reply(ex, 200, new JSONObject().put("status", "NOT_FOUND").put("reason", "no such material"));
                } else {
                    replyData(ex, withUrl(m).toString());
                }
            } else {
                reply(ex, 404, new JSONObject().put("status", "NOT_FOUND").put("reason", path));
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void authorize(HttpExchange ex) throws Exception {
        long now = System.currentTimeMillis();
        Base64.Encoder b64 = Base64.getEncoder();
        String head = b64.encodeToString(new JSONObject().put("expire", tokenHours).toString().getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(new JSONObject().put("create_time", now).put("app_id", appId).toString().getBytes(StandardCharsets.UTF_8));
        String token = head + "." + payload + "." + sha1(head + "." + payload + "." + tokens.size() + appKey);
        tokens.put(token, now + tokenHours * 3600_000L);
        String data = crypt(Cipher.ENCRYPT_MODE, new JSONObject().put("sdk_key", appKey).put("app_id", appId).toString());
        ex.getResponseHeaders().set("Authorization", token);
        reply(ex, 200, new JSONObject().put("status", "OK").put("data", data).put("sign", sha1(data + encryptKey)));
    }

    private JSONObject withUrl(JSONObject m) throws Exception {
        return new JSONObject(m.toString()).put("url", baseUrl + "/files/" + m.getString("id") + ".zip");
    }

    private void replyData(HttpExchange ex, String data) throws Exception {
        String sign = sha1(data + appKey);
        reply(ex, 200, new JSONObject().put("status", "OK").put("data", alterReplies ? data + " " : data).put("sign", sign));
    }

    private void reply(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The sorted k=v&... query without the sign, as the client signs it. */
    private static String query(Map<String, String> params, boolean encoded) throws Exception {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign")) {
                parts.add(e.getKey() + "=" + (encoded ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue()));
            }
        }
        return String.join("&", parts);
    }

    /** AES/CBC/PKCS5 with key = iv = the XOR of each pair of the encrypt key's bytes, Base64 text. */
    private String crypt(int mode, String text) throws Exception {
        byte[] pw = encryptKey.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        for (int j = 0; j < 16 && 2 * j + 1 < pw.length; j++) {
            key[j] = (byte) (pw[2 * j] ^ pw[2 * j + 1]);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
