/*
 * Pairs a queue of gift play data with its target id.
 */
package com.gj.rong.event

import com.gj.rong.gift.GiftPlayData
import java.util.concurrent.LinkedBlockingQueue

class GiftPlayEvent (val queue: LinkedBlockingQueue<GiftPlayData>, val targetId: String)
