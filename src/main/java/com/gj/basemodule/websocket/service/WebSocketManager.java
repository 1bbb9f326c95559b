package com.gj.basemodule.websocket.service;

import okhttp3.WebSocket;

/** The app's WebSocket to its server. */
public class WebSocketManager {
    private static final WebSocketManager INSTANCE = new WebSocketManager();
    private WebSocket webSocket;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    /** Ends the connection, if one is open. */
    public synchronized void close() {
        if (webSocket != null) {
            // 1000 is the normal-closure code. Clearing the field makes a second close do nothing.
            webSocket.close(1000, "closed by the app");
            webSocket = null;
        }
    }
}
