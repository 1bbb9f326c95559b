/*
 * Maps a message by element type: text gives its String, and custom data is parsed as JSON. The
 * JSON's "type" field picks the Gson target class. Everything else, and any failure, gives null.
 */
package com.gj.rong.conversations

import com.gj.rong.message.CustomUserInfoMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMMessage

/** Turns an IM message into the app's message content: custom JSON {"type": ..., "extra": {...}} by its type, text as String. */
object MessageConverter {
    private val gson = Gson()

    @JvmStatic
    fun convert2MessageContent(message: V2TIMMessage): Any? {
        // A text element with no textElem also gives null.
        if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) return message.textElem?.text
        val data = message.customElem?.data ?: return null
        return try {
            val json = String(data, Charsets.UTF_8)
            // The JSON is parsed twice: first to read "type", then whole into the chosen class.
            when (JsonParser.parseString(json).asJsonObject.get("type")?.asString) {
                CustomUserInfoMessage.TYPE -> gson.fromJson(json, CustomUserInfoMessage::class.java)
                RoomCustomerMessage.TYPE -> gson.fromJson(json, RoomCustomerMessage::class.java)
                else -> null
            }
        } catch (e: Exception) {
            // Non-JSON data, a non-object root or a non-string "type" all end here as null.
            null
        }
    }
}
