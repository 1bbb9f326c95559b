package com.calridex.audiochat.onevone.contract

/** The running 1-v-1 call: the screen (View) and its presenter, which follows the call's state on the server. */
interface CallingContract {

    interface View {
        /** The other side's stream: haveStream is true when it already plays (e.g. back from the floating window). */
        fun startPlayVideo(streamID: String, haveStream: Boolean)

        fun updateTime(time: String?)

        fun initUser(userName: String?, headPic: String?)

        /**
         * The uid of the user on the other side; null when missing.
         */
        fun getTargetId(): String?

        fun getRoomId(): Int

        /**
         * Seconds already passed, shown before the first state arrives.
         */
        fun getDuration(): Long

        /** Closes the call screen. */
        fun finishCall()
    }

    interface Presenter {
        /** Starts following the call's state (accepted, duration, the other side's stream). */
        fun start()

        fun destroy()

        fun hangUp()

        /**
         * 1 blocks the other side's messages; 0 lets them through.
         */
        fun updateBlockMsg(block: Int)

        fun isNeedCloseCamera(): Boolean

        fun setNeedCloseCamera(needClose: Boolean)

        /**
         * The call goes on in the floating window and the screen closes.
         */
        fun switchToSmallWindow()

        fun setPreviewUISmall(small: Boolean)

        fun isPreviewUISmall(): Boolean

        fun setFrontCamera(front: Boolean)

        fun isFrontCamera(): Boolean

        fun isCameraEnable(): Boolean

        fun setCameraEnable(enable: Boolean)

        fun isOtherCameraEnable(): Boolean

        fun onGiftClick()
    }
}
