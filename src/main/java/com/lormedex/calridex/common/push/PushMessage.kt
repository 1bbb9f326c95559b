package com.lormedex.calridex.common.push

/** A push's data (the JSON of its extras); path is the ARouter path of the page it opens. */
class PushMessage {
    /**
     * type is 0 and every text field null until something sets them.
     */
    var type: Int = 0
    var path: String? = null
    var title: String? = null
    var content: String? = null
    var notificationId: String? = null
    var msgId: String? = null
    var dbMsgId: String? = null

    /**
     * Prints every field, so a log of it includes the title and content.
     */
    override fun toString(): String =
        "PushMessage(type=$type, path=$path, title=$title, content=$content, notificationId=$notificationId, msgId=$msgId, dbMsgId=$dbMsgId)"
}
