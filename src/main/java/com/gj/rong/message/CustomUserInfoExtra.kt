package com.gj.rong.message

/** The card's user: badges, address, age/education/profession, photos; chatStatus 1 or 2 styles the card. */
class CustomUserInfoExtra {
    var userId: String? = null
    var sex: Int = 0
    var isAuth: Boolean = false
    var realNameStatus: Int = 0
    var isPhoneBound: Boolean = false
    var addressHidden: Int = 0
    var address: String? = null
    var age: String? = null
    var education: String? = null
    var profession: String? = null
    var chatStatus: Int = 0
    /**
     * Starts empty but is nullable, so a parsed card can carry null.
     */
    var photos: List<String>? = emptyList()
}
