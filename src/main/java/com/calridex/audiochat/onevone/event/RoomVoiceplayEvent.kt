package com.calridex.audiochat.onevone.event

/** The ids of the room's users speaking now. */
class RoomVoiceplayEvent(val userIds: List<String>)
