/*
 * Binds one row of the recommended-friends list and handles that row's call button.
 * onBindViewHolder fills the avatar, name, status and chat icons, a joined profile line and an
 * inline video view from a FriendsUserBean. It then attaches a single-click handler to the call
 * icon. The handler runs its guards in a fixed order (login, self-call, call already running) and
 * only then asks for microphone and camera permission. A granted request ends in
 * ChatCallManger.startCall with the row's uid, and all the callbacks capture this bind's context
 * and bean.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.calridex.common.setOnSingleClickListener
import com.lormedex.calridex.common.setVisible
import com.lormedex.calridex.common.utils.StringUtils
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.PermissionUtils
import com.gj.basemodule.utils.UserInfoUtil.getName
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.utils.PermissionDialogHelper
import com.zenlemex.common.ChatPermissionChecker
import com.zenlemex.login.activitys.LoginActivity
import com.liaotian.jiaoyou.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.util.UIUtils

/**
 * FriendsListBaseAdapter provides the holder and view lookup; this subclass only supplies the
 * layout id and the per-row binding.
 */
class FriendRecommendAdapter : FriendsListBaseAdapter() {

    override fun getLayoutRes(): Int = R.layout.item_user_recommend_list

    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        // The click and permission callbacks capture this value. startCall later casts it to
        // BaseMFragmentActivity, so the list must be hosted in such an activity or the cast throws
        // ClassCastException.
        val context: Context = holder.containerView.context

        ImageLoader.getInstance().loadImage(holder.containerView.context, holder.findCachedViewById(R.id.ivAvatar) as ImageView, userBean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        (holder.findCachedViewById(R.id.tvNickname) as TextView).setText(getName(userBean.nickname, userBean.remark))

        (holder.findCachedViewById(R.id.ivStatus) as ImageView).setVisible(!AppConfig.getInstance().isCheckMode() && userBean.status != 0)
        (holder.findCachedViewById(R.id.ivChatWith) as ImageView).setVisible(ChatPermissionChecker.canChatWith(userBean.sex))

        (holder.findCachedViewById(R.id.tvGender) as TextView).setText(StringUtils.join("/", UIUtils.getString(R.string.friend_filter_age_desc_single, userBean.age), if (userBean.height == 0) "" else "${userBean.height}cm", userBean.job, userBean.constellation))
        // Only the row whose video URL equals the one VideoPlayerManager reports as current shows
        // the video view. Every other row, and any row without a video, sets GONE explicitly, so a
        // recycled view does not keep the visibility from its previous item.
        if (!userBean.video.isNullOrEmpty()) {
            (holder.findCachedViewById(R.id.videoView) as TXCloudVideoView).visibility = if (userBean.video == VideoPlayerManager.getCurrentVideoUrl()) View.VISIBLE else View.GONE
        } else {
            (holder.findCachedViewById(R.id.videoView) as TXCloudVideoView).visibility = View.GONE
        }
        //不显示打电话按钮
        (holder.findCachedViewById(R.id.ivCall) as ImageView).setVisible(!AppConfig.getInstance().isCheckMode())
        //拨打电话
        (holder.findCachedViewById(R.id.ivCall) as ImageView).setOnSingleClickListener(clickListener = {
            // 跳转登录页面
            if (!AppLocalConfig.getInstance().isLoggedIn) {
                // When not logged in, the click only opens the login screen, and none of the later
                // checks or the permission request run.
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("reportFlag", true)
                intent.putExtra("hideVisitor", true)
                context.startActivity(intent)
                return@setOnSingleClickListener
            }

            // 不能打自己
            if (TextUtils.equals(UserInfoConfig.getInstance().id, userBean.uid)) {
                UIUtils.showToast(R.string.can_not_call_self)
                return@setOnSingleClickListener
            }
            // 通话中
            val chatCallManager: ChatCallManger = ChatCallManger.getInstance()
            if (chatCallManager.isCalling()) {
                UIUtils.showToast(R.string.calling_please_again_later)
                return@setOnSingleClickListener
            }

            AndPermission.with(context).runtime().permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                    .rationale(object : Rationale<List<String>> {
                        // The same dialog is shown for the rationale and for a denial; the request
                        // then goes on to ask again.
                        override fun showRationale(
                                rationaleContext: Context?,
                                permissions: List<String>?,
                                request: RequestExecutor?
                        ) {
                            PermissionDialogHelper.showPermissionDialog(context, UIUtils.getString(R.string.call_no_mic_camera_permission))
                            request?.execute()
                        }
                    })
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>?) {
                            // On Android 5.1 (API 22) and below, permissions are granted at
                            // install time, so the camera and recorder are probed directly. The
                            // call starts only if both probes pass; otherwise the click ends with
                            // no message.
                            if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)) { // <= 5.1，6.0以下，直接判断是否有相机和录音的系统权限
                                if (PermissionUtils.isCameraAvailable() && PermissionUtils.isAudioRecordAvailable()) {
                                    ChatCallManger.getInstance().startCall(context as BaseMFragmentActivity, userBean.uid, 2)
                                }
                            } else {//>=6.0
                                // On API 23 and up, the runtime grant is enough, and the call
                                // starts at once with the row's uid.
                                ChatCallManger.getInstance().startCall(context as BaseMFragmentActivity, userBean.uid, 2)
                            }
                        }
                    })
                    .onDenied(object : Action<List<String>> {
                        // On final denial, this shows the same explanation dialog as the rationale
                        // but, unlike the rationale, does not run the request again.
                        override fun onAction(permissions: List<String>?) {
                            PermissionDialogHelper.showPermissionDialog(context, UIUtils.getString(R.string.call_no_mic_camera_permission))
                        }
                    })
                    .a("需要获取您的相机和录音权限，以正常使用视频聊天功能")
                    .start()
        })

    }
}
