package com.zenlemex.login

/** What the one-tap login (AutoLoginDelegate) tells its page. */
interface LoginProtocolListener {
    /** The one-tap login is not possible or failed: use the SMS login instead. */
    fun onFallback()

    fun onQqLogin()

    fun onWeixinLogin()

    /** The auth page is shown; [showHint] while its agreement box is unticked. */
    fun onAuthPageShown(showHint: Boolean)

    /** The auth page's agreement box was ticked (6) or unticked (7). */
    fun onAuthPageEvent(type: Int)

    /**
     * Receives the token of a successful one-tap login.
     */
    fun onTokenReceived(token: String)
}
