package com.gj.rong.event

/** The inactive-chat clean-up mode was entered (true) or left. */
class InactivityStatusEvent(val show: Boolean)
