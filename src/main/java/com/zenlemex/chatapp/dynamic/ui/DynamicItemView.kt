/*
 * Renders one feed post inside a ConstraintLayout: the text, author badges, like and comment
 * counts, and either a video thumbnail or an image grid. Taps are passed on to an
 * OnDynamicViewClickListener. The layout is inflated once in init, and viewType is read there from
 * the dynamicViewType attribute. setType can change viewType later, but it must be called before
 * setData, because refreshView reads it to decide which buttons show. setData always rebinds the
 * text and badges, but it redraws media only when the post changed and its video key differs.
 * Playback is handed to OnVideoActionListener, and a ChatEventBus subscription lives between
 * attach and detach.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.ScreenUtils
import com.gj.basemodule.utils.UserInfoUtil.getName
import com.zenlemex.common.ChatPermissionChecker
import com.zenlemex.chatapp.chat.ChatEvent
import com.zenlemex.chatapp.chat.ChatEventBus
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.interfaces.OnVideoActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.gj.rong.utils.DimenUtils
import com.liaotian.jiaoyou.R
import com.opensource.svgaplayer.SVGAParser
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dynamic_item_view.view.*
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

class DynamicItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds one of the TYPE_ constants and picks the action buttons that refreshView shows; it
     * starts as TYPE_LIST unless the XML attribute says otherwise.
     */
    private var viewType = 0
    private var data: DynamicBean? = null
    private var clickListener: OnDynamicViewClickListener? = null
    /**
     * Holds the subscription to ChatEventBus; it is replaced on every attach and disposed on
     * detach.
     */
    private var disposable: Disposable? = null
    private var videoActionListener: OnVideoActionListener? = null
    /**
     * When true and playStatus is STATUS_PLAY, rebinding a video post asks the listener to play it
     * straight away.
     */
    var autoStartPlay = false
    /**
     * Holds STATUS_NORMAL or STATUS_PLAY and is changed only by startPlay and stopPlay.
     */
    private var playStatus = 0
    private var playingUrl: String? = null
    var tabType = 0
    private var isInDetailPlay = false
    /**
     * Set to 0 for a portrait thumbnail and 1 otherwise; setVideoThumb recomputes it and reports
     * it to the video listener.
     */
    var renderMode = 0
    private var currentPosition = 0
    private val svgaParser: SVGAParser by lazy {
        SVGAParser(context)
    }

    fun setPosition(position: Int) {
        currentPosition = position
    }

    fun getPosition(): Int {
        return currentPosition
    }

    /**
     * Text and badges are rebound on every call, but media only when the new bean is not equal to
     * the previous one. A new bean with the same video key leaves the thumbnail and player
     * untouched. A bean without video always reloads its images.
     */
    fun setData(data: DynamicBean) {
        val oldData = this.data
        this.data = data
        refreshView()
        if (oldData != this.data) {
            if (this.data!!.videoInfo == null) {
                // 没有视频，每次都需加载图片
                refreshVideoAndImageView(this.data!!)
            } else if (!isSameVideo(this.data, oldData)) {
                // 视频已更换
                refreshVideoAndImageView(this.data!!)
            }
        }
    }

    /**
     * Returns true only when both beans and both videoInfo objects are non-null and their keys
     * match. Any null gives false, so a post that gains or loses a video always reloads.
     */
    private fun isSameVideo(dynamic: DynamicBean?, oldDynamic: DynamicBean?): Boolean {
        return if (dynamic != null && oldDynamic != null && dynamic.videoInfo != null && oldDynamic.videoInfo != null) {
            TextUtils.equals(dynamic.videoInfo!!.key, oldDynamic.videoInfo!!.key)
        } else false
    }

    fun setCurrentIsDetail(detail: Boolean) {
        isInDetailPlay = (detail)
    }

    /**
     * Records the time of the last greeting tap; it is set by btnPickup and compared with a ten
     * second window in the chat event subscriber.
     */
    private var greetClickTime: Long = 0
    /**
     * Binds every non-media field from data, which must already be set. Button visibility first
     * depends on viewType. Two rules then override it: the viewer's own posts never show
     * btnPickup, and tvChecking shows while status is 0.
     */
    private fun refreshView() {
        tvContent.text = data!!.content
        if (TextUtils.isEmpty(data!!.content)) {
            tvContent.visibility = GONE
            tvContentAll.visibility = GONE
        } else {
            // Full-page views show the whole text and never need the expand link.
            if (viewType == TYPE_MINE_DETAIL || viewType == TYPE_USER_INFO) {
                tvContent.maxLines = Int.MAX_VALUE
                tvContent.visibility = VISIBLE
                tvContentAll.visibility = GONE
                tvContent.text = data!!.content
            } else {
                // List-style views cap the text at three lines.
                tvContent.maxLines = 3
                tvContent.visibility = VISIBLE
                tvContent.text = data!!.content
                // The text layout exists only after the view is measured, so the ellipsis check
                // waits 100 ms. If the last line was ellipsized, the show-all link appears. The
                // catch covers a layout that is still missing at that moment.
                tvContent.postDelayed({
                    try {
                        val textLayout = tvContent.layout
                        if (textLayout.getEllipsisCount(tvContent.lineCount - 1) > 0) {
                            tvContentAll.visibility = VISIBLE
                        } else {
                            tvContentAll.visibility = GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 100)
            }
        }
        // A gender of 1 selects the male icon and colors; any other value, 0 included, falls to
        // the female set.
        val gender_resId =
            if (data!!.gender == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
        val gender_bg = if (data!!.gender == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
        val genderIcon = context.resources.getDrawable(gender_resId)
        val genderBg = context.resources.getDrawable(gender_bg)
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are taken
        // from its minimum size.
        genderIcon.setBounds(0, 0, genderIcon.minimumWidth, genderIcon.minimumHeight)
        tvGender.setCompoundDrawables(genderIcon, null, null, null)
        tvGender.background = genderBg
        tvGender.text = data!!.age.toString()
        val avatarResId = if (data!!.gender == 1) R.drawable.boy else R.drawable.girl
        // The gender placeholder is used both while the avatar loads and if loading fails.
        ImageLoader.getInstance().loadImage(context, ivAvatar, data!!.logoUrl, avatarResId, avatarResId)
        tvNickName.text = getName(data!!.nickName, data!!.remark)
        val constellationText = data!!.constellationText
        tvConstellation.visibility =
            if (constellationText.isNullOrEmpty()) GONE else VISIBLE
        tvConstellation.text = data!!.constellationText
        if (data!!.gender == 1) {
            tvConstellation.setBackgroundResource(R.drawable.bg_user_constellation_male)
        } else {
            tvConstellation.setBackgroundResource(R.drawable.bg_user_constellation_female)
        }
        // ChatPermissionChecker decides from the author's gender whether the chat button shows.
        ivChatWith.visibility =
            if (ChatPermissionChecker.canChatWith(data!!.gender)) VISIBLE else GONE
        if (data!!.isLike) {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_pre)
        } else {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_nor)
        }
        // INVISIBLE keeps the count's space reserved when it is zero or negative, so the row does
        // not shift.
        if (data!!.likeCount <= 0) {
            tvLikeCount.visibility = INVISIBLE
        } else {
            tvLikeCount.visibility = VISIBLE
            tvLikeCount.text = data!!.likeCount.toString()
        }
        if (data!!.commentCount <= 0) {
            tvCommentCount.visibility = INVISIBLE
        } else {
            tvCommentCount.visibility = VISIBLE
            tvCommentCount.text = data!!.commentCount.toString()
        }
        if (data!!.isAuth) {
            ivIsAuth.visibility = VISIBLE
        } else {
            ivIsAuth.visibility = GONE
        }
        ivRealName.visibility =
            if (data!!.identityVerify == 1) VISIBLE else GONE
        // The newcomer badge can only show for gender 1.
        if (data!!.gender == 1) {
            ivNewOne.visibility =
                if (data!!.novice) VISIBLE else GONE
        } else {
            ivNewOne.visibility = GONE
        }
        tvNickName.text = getName(data!!.nickName, data!!.remark)
        // At 0 chats only the date is shown; otherwise the date and the chat count are both
        // formatted through dynamic_viewer_count.
        if (data!!.audioChatTimes == 0) {
            tvTime.text = data!!.postDateStr
        } else {
            tvTime.text = String.format(
                context.getString(R.string.dynamic_viewer_count),
                data!!.postDateStr,
                data!!.audioChatTimes
            )
        }

        when (viewType) {
            TYPE_LIST -> {
                // Check mode hides the greet button and leaves ivVipLogo as it was.
                if (AppConfig.getInstance().isCheckMode) {
                    btnPickup.visibility = GONE
                } else {
                    btnPickup.visibility = VISIBLE
                }
                ivDeleteDynamic.visibility = GONE
                ivFollow.visibility = GONE
                ivFollow.visibility = GONE
                if (!AppConfig.getInstance().isCheckMode) {
                    // vipLvl values 1 and 4 both map to the monthly badge, 2 to the season badge
                    // and 3 to the year badge; any other value hides it.
                    when (data!!.vipLvl) {
                        1, 4 -> {
                            ivVipLogo.visibility = VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_month)
                        }
                        2 -> {
                            ivVipLogo.visibility = VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_season)
                        }
                        3 -> {
                            ivVipLogo.visibility = VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_year)
                        }
                        else -> ivVipLogo.visibility = GONE
                    }
                }
            }
            TYPE_MINE -> {
                // 隐藏按钮
                btnPickup.visibility = GONE
                // 显示删除
                ivDeleteDynamic.visibility = VISIBLE
                // 隐藏关注
                ivFollow.visibility = GONE
                ivFollow.visibility = GONE
            }
            TYPE_USER_INFO -> {
                if (AppConfig.getInstance().isCheckMode) {
                    btnPickup.visibility = GONE
                } else {
                    btnPickup.visibility = VISIBLE
                }
                ivDeleteDynamic.visibility = GONE
                ivFollow.visibility = VISIBLE

                // The follow button shows only while the author is not yet followed.
                ivFollow.visibility = if (data!!.isFollow) GONE else VISIBLE
                ivVipLogo.visibility = GONE
                tvNickName.setMaxEms(7)
            }
            TYPE_MINE_DETAIL -> {
                // 隐藏按钮
                btnPickup.visibility = GONE
                // 隐藏删除
                ivDeleteDynamic.visibility = GONE
                // 隐藏关注
                ivFollow.visibility = GONE
                ivFollow.visibility = GONE
            }
            TYPE_DETAIL -> {
                //隐藏基本信息
                llBasicInfo.visibility = GONE
                //隐藏按钮
                btnPickup.visibility = GONE
                //审核状态 0 为审核中
                tvChecking.visibility = if (data!!.status == 0) VISIBLE else GONE
            }
        }
        //自己的动态  不能显示交友
        if (UserInfoConfig.getInstance().id == data!!.userId) {
            btnPickup.visibility = GONE
        }
        //审核状态 0 为审核中
        tvChecking.visibility = if (data!!.status == 0) VISIBLE else GONE
    }

    /**
     * Chooses between the video card and the image grid. Video is used only when videoInfo exists
     * with a non-empty key. Otherwise the images show, and a null or empty list hides the grid.
     * The thumbnail is loaded from videoInfo.url. Playback starts only if autoStartPlay is set and
     * the view is already in STATUS_PLAY.
     */
    private fun refreshVideoAndImageView(data: DynamicBean) {
        if (data.videoInfo != null && !data.videoInfo!!.key.isNullOrEmpty()) {
            // 视频
            nineGridLayout.visibility = GONE
            vLiveDynamicCover.visibility = GONE
            rlVideo.visibility = VISIBLE
            vBottomOperation.visibility = VISIBLE
            ImageLoader.getInstance().loadDrawable(
                context, data.videoInfo!!.url,
                object : ImageLoadCallback {
                    override fun onResourceReady(drawable: Drawable?) {
                        // 加载图片成功
                        setVideoThumb(drawable)
                        rlVideo.setBackgroundColor(AppUtils.getColor(R.color.black))
                    }

                    override fun onLoadCleared(drawable: Drawable?) {}
                    // The default thumbnail shows while the real one loads.
                    override fun onLoadStarted(drawable: Drawable?) {
                        ivThumb.setImageResource(R.drawable.normal_video_thumb)
                    }
                    // On failure the thumbnail gets the portrait box: 40% of the screen width wide
                    // and 1.78 times that high. On a 1080 px screen that gives 432 by 768 px.
                    override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
                        val lp = ivThumb.layoutParams
                        lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                        lp.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                        ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                        ivThumb.layoutParams = lp
                        ivThumb.setImageResource(R.drawable.normal_video_thumb)
                        rlVideo.setBackgroundColor(AppUtils.getColor(R.color.black))
                    }
                })
            if (autoStartPlay && STATUS_PLAY == playStatus) {
                // 视频
                playVideo(data.videoInfo!!.key)
            } else {
                playingUrl = null
            }
        } else {
            // 图片
            if (data.images == null || data.images!!.size == 0) {
                nineGridLayout.visibility = GONE
            } else {
                nineGridLayout.visibility = VISIBLE
            }
            // setImagesData is still called when the grid is hidden, so it also receives a null or
            // empty list.
            nineGridLayout.setImagesData(data.images)
            // bottom picup
            vBottomOperation.visibility = VISIBLE
            rlVideo.visibility = GONE
            vLiveDynamicCover.visibility = GONE
            playingUrl = null
        }
    }

    /**
     * Playing is entirely the listener's job; without a listener nothing happens.
     */
    private fun playVideo(videoPath: String?) {
        videoActionListener?.playVideo(videoPath)
    }

    private fun loadVideoThumb(url: String?) {
        if (url == null || url.isEmpty()) return
        Glide.with(context).load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    setVideoThumb(resource)
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ivThumb?.setImageResource(R.drawable.normal_video_thumb)
                    return true
                }
            }).submit()
    }

    /**
     * Sizes ivThumb from the drawable's shape and reports the chosen renderMode with the video
     * key, or with an empty key when data has no video. Images taller than they are wide get the
     * fixed 0.4 by 0.4×1.78 screen-width box. Other images keep their source ratio at 0.4 of the
     * screen width. For example, a 1280×720 frame on a 1080 px screen gives 432 by 243. A null
     * drawable gets the default thumbnail.
     */
    private fun setVideoThumb(drawable: Drawable?) {
        if (drawable != null) {
            if (drawable.intrinsicHeight > drawable.intrinsicWidth) {
                renderMode = 0
                val videoInfo = data?.videoInfo
                if (videoInfo != null) {
                    videoActionListener?.renderModeChanged(renderMode, videoInfo.key)
                } else videoActionListener?.renderModeChanged(renderMode, "")
                // 竖屏
                val lp = ivThumb.layoutParams
                lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                lp.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                ivThumb.layoutParams = lp
            } else {
                renderMode = 1
                val videoInfo = data?.videoInfo
                if (videoInfo != null) {
                    videoActionListener?.renderModeChanged(renderMode, videoInfo.key)
                } else videoActionListener?.renderModeChanged(renderMode, "")
                val lp = ivThumb.layoutParams
                lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                // Float division keeps the ratio; integer division would give 0 for every
                // landscape frame.
                lp.height = (drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth * lp.width).toInt()
                ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                ivThumb.layoutParams = lp
            }
            ivThumb.setImageDrawable(drawable)
        } else ivThumb.setImageResource(R.drawable.normal_video_thumb)
    }

    /**
     * Only resets the overlay and status; stopping the player itself is up to the caller.
     */
    fun stopPlay() {
        playStatus = STATUS_NORMAL
        ivThumb.visibility = VISIBLE
        ivButton.visibility = VISIBLE
    }

    /**
     * Removes any player view that the caller placed in videoViewLayout.
     */
    fun destroyView() {
        videoViewLayout?.removeAllViews()
    }

    fun startPlay() {
        playStatus = STATUS_PLAY
        ivThumb.visibility = GONE
        ivButton.visibility = GONE
    }

    /**
     * Callers attach their player view to this container; the return type is nullable.
     */
    fun getVideoLayout(): FrameLayout? {
        return videoViewLayout
    }

    /**
     * 设置padding
     */
    fun setPaddingll(left: Int, top: Int, right: Int, bottom: Int) {
        ll.setPadding(left, top, right, bottom)
    }

    /**
     * Takes effect at the next setData, because refreshView reads viewType only then.
     */
    fun setType(type: Int) {
        viewType = type
    }

    fun setOnDynamicClickListener(listener: OnDynamicViewClickListener?) {
        clickListener = listener
    }

    fun setVideoActionListener(listener: OnVideoActionListener) {
        videoActionListener = listener
    }

    /**
     * Any earlier subscription is disposed before a new one is made, so repeated attaches never
     * stack subscribers. Events for other accounts are ignored. For a matching account, the time
     * since the last greeting tap is compared with 10 seconds. data must be set before an event
     * arrives.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.d(TAG, "onAttachedToWindow $this")
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable = ChatEventBus.getInstance().toObservable()
            .subscribe(
                Consumer<ChatEvent> { chatEvent: ChatEvent ->
                    if (chatEvent.accountId() == data!!.accountId) {
                        // 距上次点击的时间与10秒比较
                        val interval = System.currentTimeMillis() - greetClickTime
                        val c =
                            if (interval < 10000) -1 else if (interval == 10000.toLong()) 0 else 1
                    }
                })
    }

    /**
     * The video listener is cleared here, so setVideoActionListener must be called again before
     * the view can play after it is reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoActionListener = null
        Logger.d(TAG, "onDetachedFromWindow $this")
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    companion object {
        const val TAG = "DynamicItemView"
        /**
         * These are the values of playStatus.
         */
        const val STATUS_NORMAL = 0
        const val STATUS_PLAY = 1
        /**
         * These are the values of viewType and of the dynamicViewType XML attribute; TYPE_LIST is
         * the default.
         */
        const val TYPE_LIST = 1
        const val TYPE_MINE = 2
        const val TYPE_USER_INFO = 3
        const val TYPE_MINE_DETAIL = 4
        const val TYPE_DETAIL = 5
    }

    /**
     * Reads dynamicViewType, inflates the layout into this view and wires the tap handlers. Every
     * handler reads data with !!, so setData must run before the first tap.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DynamicItemView)
        viewType = typedArray.getInt(R.styleable.DynamicItemView_dynamicViewType, TYPE_LIST)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.dynamic_item_view, this)
        ivAvatar.setOnClickListener {
            val bean = data!!
            clickListener?.onUserClick(bean.userId)
        }
        rlUserInfo.setOnClickListener {
            val bean = data!!
            clickListener?.onUserClick(bean.userId)
        }
        tvContent.setOnClickListener {
            val bean = data!!
            clickListener?.onContentClick(bean)
        }
        setOnClickListener {
            val bean = data!!
            clickListener?.onContentClick(bean)
        }
        tvContentAll.setOnClickListener {
            val bean = data!!
            clickListener?.onContentClick(bean)
        }
        llLike.setOnClickListener {
            val bean = data!!
            clickListener?.onLikeClick(bean)
        }
        llComment.setOnClickListener {
            val bean = data!!
            clickListener?.onCommentClick(bean)
        }
        btnPickup.setOnClickListener {
            // Taps that AppUtils.isFastClick rejects are dropped before greetClickTime is
            // recorded.
            if(AppUtils.isFastClick(*longArrayOf())) return@setOnClickListener
            greetClickTime = System.currentTimeMillis()
            clickListener?.onPickupClick(data!!.userId, data!!.accountId)
        }
        rlVideo.setOnClickListener {
            val bean = data!!
            clickListener?.onVideoClick(bean, this@DynamicItemView)
        }
        // Taps on images that have neither an imgUrl nor a thumbUrl are ignored.
        nineGridLayout.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val bean = data!!
            if (TextUtils.isEmpty(bean.images!![position].imgUrl) && TextUtils.isEmpty(
                    bean.images!![position].thumbUrl
                )
            ) {
                return@setOnItemClickListener
            }
            clickListener?.onImageClick(bean, bean.images!![position])
        }
        ivDeleteDynamic.setOnClickListener {
            val bean = data!!
            clickListener?.onDeleteClick(bean)
        }
        ivFollow.setOnClickListener {
            val bean = data!!
            // Passes the wanted new state, the inverse of isFollow; for example, false when the
            // author is already followed.
            clickListener?.onFollowClick(bean.userId, !bean.isFollow)
        }
        // The video card gets a fixed 144 by 215 dp size; setVideoThumb later resizes only ivThumb
        // inside it.
        var lp = rlVideo.layoutParams
        lp.width = DimenUtils.dp2px(144)
        lp.height = DimenUtils.dp2px(215)
        rlVideo.layoutParams = lp
    }
}
