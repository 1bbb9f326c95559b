/*
 * Click handler that opens a one-to-one chat: each click copies the row user's uid, nickname,
 * avatar and remark into a new IMUserInfo and passes it to RongConversationActivity.start with the
 * context given at construction.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.view.View
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.friends.model.FriendsUserBean

/** Opens the private chat with the row's user. */
class PrivateChatClickListener(private val context: Context, private val userBean: FriendsUserBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        val userInfo = IMUserInfo()
        userInfo.uid = userBean.uid
        userInfo.nickname = userBean.nickname
        userInfo.headPic = userBean.headPic
        userInfo.remark = userBean.remark
        RongConversationActivity.start(context, userInfo, false, false)
    }
}
