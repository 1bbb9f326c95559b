/*
 * Every action a DynamicItemView reports to its host; DynamicListFragment answers each one by
 * opening a page or by starting a server call whose result updates the list.
 */
package com.zenlemex.chatapp.dynamic.interfaces

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImage
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView

interface OnDynamicViewClickListener {
    fun onUserClick(userId: String)
    fun onContentClick(bean: DynamicBean)
    fun onLikeClick(bean: DynamicBean)
    fun onCommentClick(bean: DynamicBean)
    /**
     * Both ids come from the card; the shown implementation looks the moment up by userId alone.
     */
    fun onPickupClick(userId: String, accountId: String?)
    fun onVideoClick(bean: DynamicBean, view: DynamicItemView)
    fun onImageClick(bean: DynamicBean, image: DynamicImage)
    fun onDeleteClick(bean: DynamicBean)
    fun onFollowClick(userId: String, follow: Boolean)
}
