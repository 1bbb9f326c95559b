package com.gj.rong.event

/** A conversation was deleted by the user. */
class DeleteConversationEvent(val targetId: String)
