/*
 * Stand-in for the app's own server (its HTTP API), which can't be had here: a small in-memory server
 * on 127.0.0.1 (JDK com.sun.net.httpserver), JSON through Gson. Each endpoint is one handler registered
 * in endpoints() below; a handler keeps its state in its own fields, for the life of the server.
 */
package com.liaotian.jiaoyou.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class AppServer {
    /** One endpoint: answers a request with an object sent back as JSON (null: empty body). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An error answer: the status code and a message, sent as {"code": status, "msg": message}. */
    public static final class HttpError extends Exception {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String body;

        Request(String method, URI uri, String body) throws IOException {
            this.method = method;
            this.path = uri.getPath();
            this.body = body;
            parse(uri.getRawQuery());
            if (body.contains("=") && !body.trim().startsWith("{") && !body.trim().startsWith("[")) parse(body);
        }

        private void parse(String form) throws IOException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** The JSON body read as type. */
        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    static final Gson GSON = new Gson();
    /** The friends lists and the match page (FriendsEndpoints). */
    public final FriendsEndpoints friends = new FriendsEndpoints();
    public final CallEndpoints calls = new CallEndpoints();
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The login and account endpoints' state. */
    public final LoginEndpoints login = new LoginEndpoints();
    /** The chat rooms' state. */
    public final RoomEndpoints rooms = new RoomEndpoints();
    /** The messages tab's endpoints and their data. */
    public final MessageEndpoints messages = new MessageEndpoints();
    /** Profiles, moments and room rankings. */
    public final Moments moments = new Moments(login);

    /** A server on 127.0.0.1 at port (0: any free port). */
    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        endpoints();
    }

    /** The endpoints, one line each: on(path, handler). */
    private void endpoints() {
        friends.register(this);
        login.register(this);
        rooms.register(this);
        messages.register(this);
        on("/dynamic/remind", moments::remind);
        on("/dynamic/list", moments::list);
        on("/dynamic/release", moments::release);
        on("/dynamic/detail", moments::detail);
        on("/dynamic/like", moments::like);
        on("/dynamic/delete", moments::delete);
        on("/user/follow", moments::follow);
        on("/room/rank", moments::rank);
        on("/user/info", moments::profile);
        calls.register(this);
        // The app's web pages (WebConstants, the call's recharge, the female panels' task, guide and customer
        // service links): one plain page each; no payment can be made here, so the recharge page answers unpaid.
        for (String[] page : new String[][]{{"register-protocol", "用户协议"}, {"privacy", "隐私政策"},
                {"recharge", "充值：未支付"}, {"task", "任务"}, {"guide", "新手指南"}, {"customer-service", "在线客服"}}) {
            server.createContext("/h5/" + page[0], ex -> html(ex, page[1]));
        }
    }

    public AppServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            Handler h = handlers.get(ex.getRequestURI().getPath());
            if (h == null) throw new HttpError(404, "no endpoint " + ex.getRequestURI().getPath());
            Object result = h.handle(new Request(ex.getRequestMethod(), ex.getRequestURI(), read(ex.getRequestBody())));
            out = result == null ? "" : GSON.toJson(result);
        } catch (HttpError e) {
            status = e.status;
            out = GSON.toJson(error(e.status, e.getMessage()));
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(error(500, String.valueOf(e)));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void html(HttpExchange ex, String title) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the server at the port of the app's setting (src/main/assets/server.properties). */
    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new java.io.FileInputStream("src/main/assets/server.properties")) {
            p.load(in);
        }
        AppServer s = new AppServer(URI.create(p.getProperty("server.url")).getPort()).start();
        System.out.println("AppServer at " + s.url());
    }
}
