package com.gj.rong.conversations.itembinder

import com.gj.rong.bean.RongModel

/** A family group row: drawn as a conversation row, with the group's picture. */
class TimConversationItemBinder(onClick: (RongModel) -> Unit, onLongClick: (RongModel) -> Unit) :
    NormalConversationItemBinder(onClick, onLongClick)
