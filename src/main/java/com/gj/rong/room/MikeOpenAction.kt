/*
 * Marks the fragment's mic button as selected and sets its open icon; the voice room calls it once
 * audio permission is granted, just before applying for an empty seat.
 */
package com.gj.rong.room

import android.widget.ImageView
import com.gj.rong.R
import com.gj.rong.model.WheatInfoBean

class MikeOpenAction(
    private val fragment: RoomVoiceFragment,
    private val wheatInfoBean: WheatInfoBean
) {
    fun applyMikeOpen() {
        //改变麦克风按钮的状态
        fragment.requireView().findViewById<ImageView>(R.id.ivMike).isSelected = true

        fragment.requireView().findViewById<ImageView>(R.id.ivMike).setImageResource(R.drawable.btn_chatroom_mike_open)
    }
}
