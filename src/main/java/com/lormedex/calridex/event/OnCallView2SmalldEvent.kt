package com.lormedex.calridex.event

/** Asks the running call screen to shrink to the floating window. */
class OnCallView2SmalldEvent
