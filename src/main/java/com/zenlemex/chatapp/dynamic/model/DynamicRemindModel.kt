package com.zenlemex.chatapp.dynamic.model

/** Time of the newest moment on the server. */
data class DynamicRemindModel(var timestamp: Long = 0)
