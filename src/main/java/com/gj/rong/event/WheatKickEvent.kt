package com.gj.rong.event

/** Posted when the user confirms kicking someone off a seat. */
class WheatKickEvent
