package com.calridex.audiochat.onevone.event

/** Posted when a call screen opens: the uid of the user on the other side. */
class CallTargetEvent(val targetId: String)
