package com.zenlemex.chatapp.live.websocket

/** The live room's WebSocket connection. */
class WebSocketEngine
