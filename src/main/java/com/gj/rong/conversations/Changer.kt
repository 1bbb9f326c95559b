package com.gj.rong.conversations

/** What changed in the conversation list. */
enum class Changer {
    REMOVE, CHANGE, INSERT, ALL
}
