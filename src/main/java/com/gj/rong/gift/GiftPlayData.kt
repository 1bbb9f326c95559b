package com.gj.rong.gift

/** One gift animation to play: the gift and who sent it to whom. */
class GiftPlayData(val giftId: String? = null, val senderId: String? = null, val receiverId: String? = null)
