package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMMessage

/** A new IM message received. */
class TimNewEvents(val message: V2TIMMessage)
