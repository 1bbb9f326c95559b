package com.zenlemex.chatapp.event

/** The new-moments remind has been seen. */
class ClearRemindEvent
