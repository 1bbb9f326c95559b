/*
 * Renders one dating-list entry as a RecyclerView row: the binder inflates the row layout and
 * passes each bean to its holder, which stores it and fills in the avatar, name, age, status
 * marker, live marker, info line and video area. The holder's click listeners are attached once,
 * in init, and read whichever bean was bound last, so a reused row always acts on its current
 * entry. A row tap either enters a live room or opens the detail page. A tap on the video image
 * passes through login, self-call and ongoing-call checks, then requests microphone and camera
 * permission before starting a call.
 */
package com.zenlemex.chatapp.match

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.common.ViewUtils
import com.lormedex.calridex.common.utils.StringUtils
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.PermissionUtils
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import com.zenlemex.chatapp.utils.PermissionDialogHelper
import com.zenlemex.chatapp.utils.RoomEntryHelper
import com.zenlemex.login.activitys.LoginActivity
import com.liaotian.jiaoyou.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_data.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class VideoDateBinder : ItemViewBinder<VideoDateBean, VideoDateBinder.VideoDateHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder {
        val view = inflater.inflate(R.layout.item_video_data, parent, false)
        return VideoDateHolder(view)
    }

    override fun onBindViewHolder(holder: VideoDateHolder, videoDateBean: VideoDateBean) {
        holder.bind(videoDateBean)
    }

    class VideoDateHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Assigned only in bind; both listeners read it, so a click that arrived before the first
         * bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var data: VideoDateBean
        private var context: Context = containerView.context //must be activity Context

        init {
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A room is entered only when the user is live and rid is neither null nor
                    // "0"; for example, a live user with rid "0" still opens the detail page.
                    if (data.isPlaying && data.rid != null && data.rid != "0") {
                        RoomEntryHelper.enterRoom(v!!.context, data.rid!!)
                    } else {
                        VideoDateDetailActivity.start(this@VideoDateHolder.context, data)
                    }

                    // Logged after either branch, so room entry and detail opening count as the
                    // same event.
                    OperationHelper.build().onEvent(Constants.CLICK_ENTER_DATING_DETAIL)
                }
            })

            ivVideo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps that come too quickly after the previous one are dropped before any
                    // check or request runs.
                    if (UIUtils.isFastDoubleClick()) return
                    // A logged-out user is sent to the login screen with two boolean extras, and
                    // no call is attempted.
                    if (!AppLocalConfig.getInstance().isLoggedIn) {
                        val intent = Intent(context, LoginActivity::class.java)
                        intent.putExtra("reportFlag", true)
                        intent.putExtra("hideVisitor", true)
                        context.startActivity(intent)
                        return
                    }
                    // TextUtils.equals treats two nulls as equal and a single null as unequal, so
                    // a bean without a uid is blocked only if the current user id is also null.
                    if (TextUtils.equals(UserInfoConfig.getInstance().id, data.uid)) {
                        UIUtils.showToast(R.string.can_not_call_self)
                        return
                    }

                    // While a call is active, the permission request is skipped entirely and only
                    // a toast is shown.
                    if (ChatCallManger.getInstance().isCalling()) {
                        UIUtils.showToast(R.string.calling_please_again_later)
                    } else {
                        AndPermission.with(context)
                                .runtime()
                                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                .rationale(object : Rationale<MutableList<String>> {
                                    // Shows the explanation dialog and then resumes the request
                                    // right away, without waiting for the user to respond to the
                                    // dialog.
                                    override fun showRationale(context: Context?, data: MutableList<String>?, executor: RequestExecutor?) {
                                        PermissionDialogHelper.showPermissionDialog(this@VideoDateHolder.context, UIUtils.getString(R.string.call_no_mic_camera_permission))
                                        executor?.execute()
                                    }
                                })
                                .onGranted(object : Action<MutableList<String>> {
                                    override fun onAction(data: MutableList<String>?) {
                                        // Above API 22 the runtime grant is trusted on its own; at
                                        // API 22 and below, the call starts only if both the
                                        // microphone and the camera also pass PermissionUtils'
                                        // availability probes.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            // The cast depends on the holder's context being a
                                            // BaseMFragmentActivity, which is the reason for the
                                            // activity-Context requirement on the field.
                                            ChatCallManger.getInstance().startCall(context as BaseMFragmentActivity?, this@VideoDateHolder.data.uid, 2)
                                        } else if (PermissionUtils.isAudioRecordAvailable() && PermissionUtils.isCameraAvailable()) {
                                            ChatCallManger.getInstance().startCall(context as BaseMFragmentActivity?, this@VideoDateHolder.data.uid, 2)
                                        }
                                    }
                                })
                                .onDenied(object : Action<MutableList<String>> {
                                    override fun onAction(data: MutableList<String>?) {
                                        // Denial shows the same dialog and message as the
                                        // rationale, but the request is not resumed.
                                        PermissionDialogHelper.showPermissionDialog(context, UIUtils.getString(R.string.call_no_mic_camera_permission))
                                    }
                                })
                                .a("需要获取您的相机和录音权限，以正常使用视频聊天功能")
                                .start()
                    }
                }
            })

        }

        fun bind(bean: VideoDateBean) {
            data = bean
            // The same default head drawable is passed for both drawable arguments.
            ImageLoader.getInstance().loadImage(context, ivAvatar, bean.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvNickname.text =
                    UserInfoUtil.getName(bean.nickname, bean.remark)

            // Writes the numeric age as its decimal string.
            tvGender.text = bean.age.toString()
            // The status marker is visible only when status equals 1; every other value hides it.
            ViewUtils.setVisible(ivStatus, bean.status == 1)

            // The video view is shown only when the bean has a video, the config flag is on, and
            // that URL is the one VideoPlayerManager is playing now. Every path sets the
            // visibility explicitly, so a recycled row does not keep the previous entry's state.
            if (!bean.video.isNullOrEmpty() && AppConfig.getInstance().showVideoInDating) {
                videoView.visibility = if (bean.video == VideoPlayerManager.getCurrentVideoUrl()) View.VISIBLE else View.GONE
            } else {
                videoView.visibility = View.GONE
            }

            ViewUtils.setVisible(tvLive, bean.isPlaying)

            // Height and job are joined with " | ", and the line is hidden when the joined result
            // is empty.
            val info = StringUtils.join(" | ", bean.height, bean.job)
            tvInfo.text = info
            ViewUtils.setVisible(tvInfo, info.isNotEmpty())
        }
    }

}
