package com.calridex.audiochat.onevone.event

/** Posted when the room the user is in has been closed. */
class RoomChatCloseEvent
