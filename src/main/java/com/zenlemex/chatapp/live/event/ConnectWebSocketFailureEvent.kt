package com.zenlemex.chatapp.live.event

import com.zenlemex.chatapp.live.websocket.WebSocketEngine

/*
* 连接websocket失败
* */
class ConnectWebSocketFailureEvent(val engine: WebSocketEngine)
