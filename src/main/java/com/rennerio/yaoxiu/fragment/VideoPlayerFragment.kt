/*
 * Shows videos as full-screen vertical pages, each with its own Tencent VOD player, plus a
 * bottom-sheet comment list with an input dialog. showVideos appends each loaded page of videos
 * and reattaches VideoPagerAdapter. onPageSelected pauses the page being left and asks for more
 * near the end, and the page transformer makes the fully shown page's player the shared player
 * field. showComments fires one replies request per top-level comment, and showCommentsPage
 * inserts each finished item in server order. Posted comments and likes raise a "commentsuccess"
 * EventBus message, which refreshData answers by reloading the current video's comments.
 */
package com.rennerio.yaoxiu.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sackcentury.shinebuttonlib.ShineButton
import com.tencent.qcloud.ugckit.utils.LogReport
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yqw.hotheart.HeartConstraintLayout
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.CommentLikeBean
import com.rennerio.frame.bean.CommentListBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.FollowBean
import com.rennerio.frame.bean.PraiseVideoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.VideoPlayRecoderBean
import com.rennerio.frame.bean.VideoStateBean
import com.rennerio.frame.bean.request.CommentAddRequestBean
import com.rennerio.frame.bean.request.CommentLikeRequestBean
import com.rennerio.frame.bean.request.FollowRequestBean
import com.rennerio.frame.bean.request.PraiseVideoRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.frame.widgets.CircleImageView
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.bean.CommentItem
import com.rennerio.yaoxiu.bean.ReplyItem
import com.rennerio.yaoxiu.adapter.CommentNewAdapter
import com.rennerio.yaoxiu.contract.CommentContract
import com.rennerio.yaoxiu.contract.PlayRecordContract
import com.rennerio.yaoxiu.contract.VideoContract
import com.rennerio.yaoxiu.dialog.InputDialog
import com.rennerio.yaoxiu.dialog.share.ShareParam
import com.rennerio.yaoxiu.dialog.share.SharePanelDialog
import com.rennerio.yaoxiu.presenter.CommentPresenterImpl
import com.rennerio.yaoxiu.presenter.VideoPlayRecordPresenter
import com.rennerio.yaoxiu.presenter.VideoPresenterImpl
import com.rennerio.yaoxiu.utils.ListScrollHelper
import com.rennerio.yaoxiu.widget.VerticalCommentLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.yqw.hotheart.MyClickListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_talent.*

/**
 * 竖向翻页的视频播放页
 */
class VideoPlayerFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, LoadMoreModule,
    ITXVodPlayListener, CommentContract.View, VideoContract.View, PlayRecordContract.View,
    VerticalCommentLayout.CommentItemClickListener {

    // Zero-based page index passed to loadVideos: onRefresh resets it to 0, and loadNextPage adds
    // one before each further request.
    private var page = 0
    // Set in onCreate, then replaced by transformPage with the player of the page that is fully in
    // view; lifecycle, EventBus and pager callbacks act on whichever player it holds.
    private var player: TXVodPlayer? = null                  //腾讯视频播放器
    // Read by getCount and instantiateItem; showVideos points it at videoItems before it attaches
    // the adapter, so both names refer to one list.
    private var videoList: List<VideoListBean.Data>? = null  //视频列表
    private var pagerAdapter: VideoPagerAdapter? = null
    // Set by onRefresh so that the next showVideos clears videoItems before appending the fresh
    // first page.
    private var refreshing: Boolean = false
    // Set when a page of videos comes back empty; loadNextPage then requests nothing more until
    // onRefresh clears it.
    private var noMoreData: Boolean = false
    private var currentUrl: String? = null
    // Besides tracking the selected page, it tells transformPage which PlayerHolder to resume and
    // lets showVideos return to the same page after reattaching the adapter.
    private var currentPosition = 0                     //当前播放位置
    private lateinit var videoPresenter: VideoPresenterImpl
    private lateinit var recordPresenter: VideoPlayRecordPresenter
    // Cover image of the page last brought fully into view; fadeOut hides it once that page's
    // first frame or playback begins.
    private var bgImage: ImageView? = null
    private var videoView: TXCloudVideoView? = null

    override fun initData() {
    }

    // Must run after onCreate, which creates the presenters used here. It wires the pager
    // callbacks, asks for page 0 and builds the comment sheet; this first showBottomSheet call
    // only builds the sheet and does not show it.
    override fun initView() {
        swipeRefreshLayout.setOnRefreshListener(this)
        // Keeps up to three pages on each side of the current one alive, and every instantiated
        // page starts its own player, so several players stay loaded at once until destroyItem
        // releases them.
        vertical_view_pager.setOffscreenPageLimit(3)
        vertical_view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Called repeatedly while a drag or fling moves the pages, so a play record for the
            // page at pos is sent on every callback, not once per page change.
            override fun onPageScrolled(pos: Int, positionOffset: Float, positionOffsetPixels: Int) {
                TXLog.d("mVerticalViewPager", "mVerticalViewPager, onPageScrolled position = $pos")

                // Skipped until showVideos has filled videoItems.
                if (videoItems.isNotEmpty()) {
                    val duration = player?.duration
                    val playedTime = player?.currentPlaybackTime
                    var progress: Float? = null
                    if (playedTime != null) {
                        // Progress in percent, for example 15 s played of 60 s gives 25.0. With no
                        // current player, progress stays null and progress.toString() yields "null".
                        progress = (playedTime / duration!!) * 100
                    }

                    recordPresenter.addVideoPlayRecord(videoItems[pos].id, progress.toString())
                }
            }

            // When this runs, the shared player normally still points at the page being left,
            // because transformPage swaps it only once the new page sits at offset 0; that old
            // player is rewound and paused here.
            override fun onPageSelected(position: Int) {
                if (null != player) {
                    player!!.seek(0)
                    player!!.pause()
                }

                // With 10 videos loaded, reaching position 8 requests the next page, so more
                // videos normally arrive before the last one is reached.
                if (position == videoItems.size - 2) {
                    // 到倒数第两个自动加载更多
                    loadNextPage()
                }
                // The video owner becomes the recipient of comments posted from the comment bar;
                // user_id must be numeric text or parseInt throws.
                replyUserId = Integer.parseInt(videoItems[position].user_id)
                currentPosition = position
                // Pull-to-refresh is allowed only on the first page; on later pages a downward
                // swipe only turns back a page.
                swipeRefreshLayout.isEnabled = position == 0
                // refreshData and postComment use this id for the selected video.
                videoId = videoItems[position].id
                player!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // 翻到完全显示的页面时，切换到该页的播放器
        vertical_view_pager.setPageTransformer(false, object : ViewPager.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                // Every other offset comes from a page still moving, so only a page sitting
                // exactly in place takes over the player.
                if (position != 0f) {
                    return
                }

                bgImage = page.findViewById<View>(R.id.iv_bg_talent) as ImageView?
                videoView = page.findViewById<View>(R.id.txVideo) as TXCloudVideoView
                // The holder is looked up by currentPosition, which onPageSelected has already
                // set, rather than by the page view passed in.
                val mPlayerInfo = pagerAdapter!!.getPlayerInfoAt(currentPosition)
                if (null != mPlayerInfo) {
                    // Page players are created with autoplay off and already started in
                    // instantiateItem, so resume is what actually begins playback.
                    mPlayerInfo.player.resume()
                    player = mPlayerInfo.player
                }
            }
        })

        // The answer arrives in showVideos, which fills the pager.
        videoPresenter.loadVideos(page)
        showBottomSheet()
    }

    override fun showMessage(msg: String) {
    }

    //初始化播放器
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView calls videoPresenter and showBottomSheet, so these lateinit presenters must be
        // set before it runs.
        videoPresenter = VideoPresenterImpl(this)
        recordPresenter = VideoPlayRecordPresenter(this)
        commentPresenter = CommentPresenterImpl(this)

        // This first player has no view attached; it fills the shared player field until
        // transformPage replaces it with a page's player.
        player = TXVodPlayer(activity)
        player!!.setVodListener(this@VideoPlayerFragment)
        player!!.setLoop(true)
        pagerAdapter = VideoPagerAdapter()
        initialized = true
        //设置cache
        val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The cache folder is set only when a Downloads directory is returned.
        if (rootDir != null) {
            playConfig.setCacheFolderPath(rootDir.absolutePath + "/xzbcache")//设置下载文件夹目录
        }
        //设置缓存播放文件的个数
        playConfig.setMaxCacheItems(2)
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        //创建列表滚动辅助器
        listHelper = ListScrollHelper()
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_talent
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, and onStart runs on every return
        // to the foreground, hence the check; the matching unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override
    fun onDestroy() {
        super.onDestroy()
        // Stops only the player held in player; page players are stopped by releasePlayers when
        // their pages are destroyed.
        player?.stopPlay(true)
        //关闭
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onVideoState(bean: VideoStateBean) {
        // item 1 follows isPlaying, resuming or pausing the current player; any other item value
        // pauses, so item 2 with isPlaying true still pauses.
        if (bean.item == 1) {
            if (bean.isPlaying) {
                player?.resume()
            } else {
                player?.pause()
            }
        } else {
            player?.pause()
        }
    }

    @Subscribe
    fun refreshData(data: CommonMsgBean) {
        // The same message comes from both comment observers and from the like handlers, so after
        // any of them the list is cleared and the comments of the current videoId are fetched
        // again.
        if (data.value == "commentsuccess") {
            comments.clear()
            commentPresenter.loadComments(0, 0, 0, videoId)
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
    }

    override fun onRefresh() {
        // These flags make the next showVideos replace the list instead of appending, and let
        // loadNextPage run again after an earlier empty page.
        refreshing = true
        noMoreData = false
        page = 0
        videoPresenter.loadVideos(page)
    }

    override fun refresh() {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun showLoadingDialog() {
    }

    override fun dismissLoadingDialog() {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun showDataEmptyView() {
    }

    override fun showNetErrorView() {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun showLoadingFailedView() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Nothing happens while currentUrl is null; otherwise the stream is restarted from that
        // URL, then held paused when hidden or resumed when shown.
        val url = currentUrl ?: return
        if (hidden) {
            player?.startPlay(url)
            player?.pause()
        } else {
            player?.startPlay(url)
            player?.resume()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility toggles only the shared player, not the players of neighbouring pages.
        if (isVisibleToUser) {
            player?.resume()
        } else {
            player?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden && visible) {
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
        // Every page player reports here through the shared listener, but the render mode is
        // reapplied to the player field, not to the reporting player.
        this.player!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
    }

    // All page players share this listener, so branches that change what is on screen first check
    // that the reporting player is the current one; a neighbour page that becomes prepared stays
    // paused, since its autoplay is off.
    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            // 分辨率改变
            if (bundle != null) bundle.getInt(TXLiveConstants.EVT_PARAM1)
            if (bundle != null) bundle.getInt(TXLiveConstants.EVT_PARAM2)

        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // 标记已显示第一帧

            val playerInfo = pagerAdapter!!.findPlayerInfo(player!!)
            // The flag is kept per holder so that a later PLAY_EVT_PLAY_BEGIN fades the cover only
            // for a player that has shown a frame.
            if (playerInfo != null) {
                playerInfo.playing = true
            }

            // 第一帧：隐藏封面
            if (this.player === player) {
                // Only the player currently in view hides the cover and reports success;
                // neighbours loading in the background leave their covers alone.
                fadeOut(bgImage)
                LogReport.getInstance().reportVodPlaySucc(event)
            }
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            // 准备完毕后继续播放
            if (this.player === player) this.player!!.resume()

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {

            // An unknown or already released player gives null here and nothing fades.
            val loadingPlayerInfo = pagerAdapter!!.findPlayerInfo(player!!)
            if (null != loadingPlayerInfo && loadingPlayerInfo.playing) {
                // 开始播放时隐藏封面
                fadeOut(bgImage)
            }
        } else if (event < 0) {
            // Negative event codes are failures; only failures of the current player are reported.
            if (this.player === player) {
                LogReport.getInstance().reportVodPlayFail(event)
            }
        }

    }

    // Built once by showBottomSheet and reused for every video.
    private var bottomSheetDialog: BottomSheetDialog? = null
    private lateinit var bottomSheetAdapter: CommentNewAdapter
    // Top-level comments backing the sheet's adapter, kept in the order of their index in the
    // server response.
    private val comments: MutableList<CommentItem> = ArrayList()
    private var commentRecycler: RecyclerView? = null
    private val timeout = 30L
    // Scroll applied when the input opens, remembered so onDismiss can scroll back by the same
    // amount.
    private var topOffset = 0
    private var listHelper: ListScrollHelper? = null
    // A new dialog is made on every showCommentInput call, because that call first drops the old
    // one.
    private var inputDialog: InputDialog? = null
    private lateinit var commentPresenter: CommentPresenterImpl
    // Latest slideOffset of the sheet, read in onStateChanged to decide whether a settle closes
    // the dialog; reset to 0 when the sheet is opened from a video page.
    private var sheetOffset = 0f
    // Recipient of comments posted from the comment bar: set to the video owner in onPageSelected
    // and to the first commenter in showComments, whichever ran last.
    private var replyUserId: Int = 0
    // Sent with comment-bar posts; showComments sets it to the first commenter's nickname.
    private var replyUserName: String = "null"
    // Sender name sent with replies to a comment, read from SPHelper in showComments.
    private var userName: String = "null"
    // Current video's id as text; postComment parses it as an integer, so it must hold a numeric
    // id by then.
    private var videoId: String = "null"
    // showComments keeps only the latest response here.
    private var commentListBeans: MutableList<CommentListBean> = ArrayList()
    private var visible = true
    private var initialized = false
    // Every loaded video in order, across all pages since the last refresh.
    private var videoItems: ArrayList<VideoListBean.Data> = ArrayList()
    // Lets showVideos take the first video's id once, on the first non-empty load.
    private var firstLoad = true

    /*************** ViewPagerAdapter ***************/
    inner class VideoPagerAdapter :
        PagerAdapter() ,LoadMoreModule {
        /**
         * One page per video, each with its own TXVodPlayer; holders of live pages are kept here
         * so the fragment can find a player by position (transformPage) or by identity
         * (onPlayEvent).
         */
        private val playerInfos = ArrayList<PlayerHolder>()


        /**
         * position must index videoItems. The player renders portrait and full-fill, reports to
         * the fragment, and has autoplay off so startPlay only loads until resume is called.
         */
        protected fun createPlayerInfo(position: Int): PlayerHolder {
            val playerInfo = PlayerHolder()
            val player = TXVodPlayer(activity)
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            player.setVodListener(this@VideoPlayerFragment)
            player.setAutoPlay(false)

            playerInfo.url = videoItems[position].video_play_url
            playerInfo.player = player
            playerInfo.position = position
            playerInfos.add(playerInfo)

            return playerInfo
        }

        /**
         * Matches by reference, since the player handed to the listener is the same object stored
         * here; a released player gives null.
         */
        fun findPlayerInfo(player: TXVodPlayer): PlayerHolder? {
            for (i in playerInfos.indices) {
                if (playerInfos[i].player === player) {
                    return playerInfos[i]
                }
            }
            return null
        }

        /**
         * Returns the first holder for position, or null when that page is not live.
         */
        fun getPlayerInfoAt(position: Int): PlayerHolder? {
            for (playerInfo in playerInfos) {
                if (playerInfo.position == position) {
                    return playerInfo
                }
            }
            return null
        }

        /**
         * Repeats until no holder is left for position, so if a position was instantiated more
         * than once, every player for it is stopped and removed.
         */
        protected fun releasePlayers(position: Int) {
            var destryPlayerInfo: PlayerHolder? = null
            while(true) {
                destryPlayerInfo = getPlayerInfoAt(position)
                if (null == destryPlayerInfo) return
                destryPlayerInfo.player!!.stopPlay(true)
                playerInfos.remove(destryPlayerInfo)
            }
        }

        override fun getCount(): Int {
            // showVideos sets videoList before it attaches the adapter, which getCount relies on.
            return videoList!!.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The page's player is stopped and dropped before its view leaves the container.
            releasePlayers(position)
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so identity with the view
            // is the test.
            return view == `object`
        }
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // videoList and videoItems are the same list here, so data and videoItems[position]
            // describe one video.
            val data = videoList!![position]

            val inflater = LayoutInflater.from(container.context)
            // Each page inflates item_video, whose txVideo view hosts the player and whose
            // iv_bg_talent image is the cover that transformPage later picks up.
            val view = inflater.inflate(R.layout.item_video, container, false)
            view.id = position
            // A new listener per page; it only tracks whether the thumb is being dragged.
            view.findViewById<SeekBar>(ResourceIds.Id.sb_main_bar)
                .setOnSeekBarChangeListener(ProgressBarListener())
            val bg = view.findViewById<ImageView>(R.id.iv_bg_talent)
            // The cover is cached on disk as the final transformed image and falls back to
            // R.drawable.bg on failure.
            Glide.with(this@VideoPlayerFragment)
                .load(data.video_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.bg)
                .into(bg!!)


            val roundImage = view.findViewById<CircleImageView>(R.id.circle_img)
            Glide.with(this@VideoPlayerFragment)
                .load(data.user_head_img)
                .error(R.drawable.face)
                .into(roundImage!!)

            val avatar = view.findViewById<CircleImageView>(R.id.circle_img)
            val iv_transform = view.findViewById<ImageView>(R.id.iv_transform)
            val ctl_msg = view.findViewById<ConstraintLayout>(R.id.ctl_msg_item)
            val rootLayout = view.findViewById<HeartConstraintLayout>(R.id.root_cl)
            val tv_name = view.findViewById<TextView>(R.id.tv_name)
            val tv_detail = view.findViewById<TextView>(R.id.tv_detail)
            val tv_bgm = view.findViewById<TextView>(R.id.tv_bgm)

            tv_detail?.text = videoItems[position].video_title
            tv_bgm?.text = videoItems[position].video_bgm
            //头像点击进入用户主页
            view.findViewById<CircleImageView>(ResourceIds.Id.circle_img)?.setOnClickListener {
                ARouter.getInstance().build("/frame/userinfo").withInt("userId", Integer.parseInt(videoItems[position].user_id)).navigation()
            }
            view.findViewById<ConstraintLayout>(ResourceIds.Id.ctl_msg_item)?.setOnClickListener {
                // Resetting the offset keeps a negative value left from the last drag from closing
                // the sheet at its first settle.
                sheetOffset = 0f
                bottomSheetDialog!!.show()
                comments.clear()
                // Loads comments for this page's own video; the result goes through showComments.
                commentPresenter.loadComments(0, 0, 0, videoItems[position].id)
            }
            view.findViewById<ConstraintLayout>(ResourceIds.Id.ctl_transform_item)?.setOnClickListener {
                // Text fields fall back to empty strings when the video has none; shareVideo then
                // parses user_id and id as integers.
                val shareParam = ShareParam(
                    videoItems[position].video_title ?: "",
                    "这是message",
                    videoItems[position].video_cover_url,
                    videoItems[position].video_play_url ?: "",
                    null,
                    videoItems[position].id ?: "",
                    null,
                    null,
                    false,
                    null
                )
                shareVideo(
                    videoItems[position].user_id,
                    videoItems[position].id,
                    videoItems[position].video_play_url ?: "",
                    shareParam,
                    videoItems[position].is_collect
                )
            }
            val iv_praise = view.findViewById<ShineButton>(R.id.iv_praise)
            val tv_praise_count = view.findViewById<TextView>(R.id.tv_praise_count)
            val iv_focuse = view.findViewById<ImageView>(R.id.iv_focuse)

            // Already-followed owners get no button; otherwise a tap calls follow, which hides the
            // button only after the server confirms.
            if (videoItems[position].is_follow == 1) {
                iv_focuse?.visibility = View.GONE
            } else {
                iv_focuse?.setOnClickListener {
                    follow(
                        videoItems[position].is_follow,
                        iv_focuse,
                        Integer.parseInt(videoItems[position].user_id)
                    )
                }
            }

            // praiseVideo parses this text as an integer when it adjusts the count, so it must
            // stay numeric.
            tv_praise_count?.text = videoItems[position].count_like
            // The initial checked state comes from the server flag, 1 meaning liked.
            iv_praise?.setChecked(videoItems[position].is_like == 1)
            iv_praise?.setOnCheckStateChangeListener(object : ShineButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: View?, checked: Boolean) {
                    // A user who is not logged in is sent to the login route and no request is
                    // made.
                    if (!SPHelper.getInstance().getBoolean("isLogin")) {
                        ARouter.getInstance().build("/frame/login").navigation()
                        return
                    }
                    val token = SPHelper.getInstance().getString("token", "")!!
                    val videoId = videoItems[position].id.toString()
                    val bean: PraiseVideoRequestBean

                    // Unchecked sends "0" and checked sends "1"; praiseVideo then changes the
                    // count text according to the server's answer.
                    if (!checked) {
                        bean = PraiseVideoRequestBean(token, "status", PraiseVideoRequestBean.Data("0", videoId))
                    } else {
                        bean = PraiseVideoRequestBean(token, "status", PraiseVideoRequestBean.Data("1", videoId))
                    }
                    praiseVideo(bean, tv_praise_count!!)
                }
            })

            val mTXCloudVideoView = view.findViewById<View>(R.id.txVideo) as TXCloudVideoView
            // The holder is registered before playback starts, so onPlayEvent can find it for the
            // first-frame event.
            val playerInfo = createPlayerInfo(position)
            playerInfo.view = mTXCloudVideoView
            playerInfo.player.setPlayerView(mTXCloudVideoView)
            playerInfo.player.setLoop(true)
            // Loads the stream without playing, because autoplay is off; transformPage, or the
            // prepared event of the current player, resumes it.
            playerInfo.player.startPlay(videoItems[position].video_play_url)

            view.findViewById<HeartConstraintLayout>(ResourceIds.Id.heartContainer).setSwipeImage(R.mipmap.ic_heart_double)
            // Touches on the heart container are routed to the double-click and single-click
            // callbacks below.
            view.findViewById<HeartConstraintLayout>(ResourceIds.Id.heartContainer).setOnTouchListener(
                MyClickListener(object : MyClickListener.MyClickCallBack {

                    // 双击点赞
                    override fun onDoubleClick() {
                        // A double tap only likes; a video already checked is left unchanged, so
                        // it never unlikes.
                        if (iv_praise != null && !iv_praise.isChecked()) {
                            iv_praise.setChecked(true)
                            val token = SPHelper.getInstance().getString("token", "")!!
                            val videoId = videoItems[position].id
                            val bean = PraiseVideoRequestBean(
                                token,
                                "status",
                                PraiseVideoRequestBean.Data("1", videoId)
                            )
                            praiseVideo(bean, tv_praise_count!!)
                        }
                    }

                    // 单击暂停/继续播放
                    override fun onSimpleClick() {
                        // Toggles this page's own player, then hides the pause icon either way.
                        if (playerInfo.player.isPlaying) {
                            playerInfo.player.pause()
                        } else {
                            playerInfo.player.resume()
                        }
                        view.findViewById<ImageView>(ResourceIds.Id.iv_pause).visibility = View.GONE
                    }
                }))

            container.addView(view)
            return view
        }

    }

    // Cache settings are written to this config in onCreate.
    private val playConfig = TXVodPlayConfig()

    // Records only whether the thumb is being dragged; progress changes are not acted on.
    class ProgressBarListener : SeekBar.OnSeekBarChangeListener {
        //是否正在拖动滑块
        private var isTracking: Boolean = false

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            isTracking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTracking = false
        }
    }


    // Only a user not yet followed (is_follow 0) sends a request, carrying the signed-in user's id
    // and the target user_id. On status 200 with data, a toast shows and the button hides;
    // failures are ignored.
    private fun follow(is_follow: Int, iv_focuse: ImageView, user_id: Int) {
        if (is_follow == 0) {
            val token = SPHelper.getInstance().getString("token", "")!!
            val userId = SPHelper.getInstance().getInt("userId", 0)
            RetrofitManager.getInstance().apiService.follow(
                FollowRequestBean(
                    token, "add", FollowRequestBean.Data(userId, user_id)
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FollowBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: FollowBean) {
                        if (t.status == 200 && t.data != null) {
                            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show()
                            iv_focuse.visibility = View.GONE
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**************** 评论 ******************/
    private fun showCommentInput(anchor: View?, isReply: Boolean, replyCommentId: String, position: Int) {
        // dismissInputDialog clears inputDialog first, so the null check below always builds a new
        // dialog whose listener captures this call's arguments. With an anchor whose top is 420
        // px, the list scrolls up 420 px, and onDismiss scrolls it back by -420.
        dismissInputDialog()
        if (anchor != null) {
            // 计算当前评论item距离顶部的高度
            topOffset = anchor.top
            // 略微缓慢滚动评论列表
            smoothScrollCommentsBy(topOffset)
        }
        if (inputDialog == null) {
            // context!! requires the fragment to be attached.
            inputDialog = InputDialog(context!!, R.style.dialog_center)
            inputDialog!!.setListener(object : InputDialog.InputListener {
                override fun onSubmit(content: String) {
                    postComment(isReply, replyCommentId, position, content)
                }

                override fun onDismiss() {
                    // 恢复评论列表偏移量
                    smoothScrollCommentsBy(-topOffset)
                }
            })
        }
        showInputDialog()
    }

    // Position -1 comes from the comment bar and sends a comment to replyUserId, answered by
    // ReplyAddObserver; any other position replies to the adapter item at that position, answered
    // by CommentAddObserver.
    private fun postComment(isReply: Boolean, replyCommentId: String, position: Int, content: String) {
        if (position >= 0) {
            var token = SPHelper.getInstance().getString("token", "")?: ""
            // The selected item's id and author become the reply's target; its id and userId, and
            // videoId, must be numeric text.
            val comment = bottomSheetAdapter.getItem(position) as CommentItem
            var data = CommentAddRequestBean.Data(content, Integer.parseInt(comment.id), Integer.parseInt(comment.id),  Integer.parseInt(comment.userId),
               comment.userName, SPHelper.getInstance().sharedPref("userId").getInt("userId", 0), userName, Integer.parseInt(videoId))
            RetrofitManager.getInstance().apiService.addComment(CommentAddRequestBean(token, "add", data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommentAddObserver())
            // After 100 ms the list scrolls so the replied item stays in view: with 5 comments,
            // position 2 scrolls item 3 to half the list's height, and position 4, the last,
            // scrolls to itself.
            commentRecycler?.postDelayed({
                val layoutManager = commentRecycler?.layoutManager as LinearLayoutManager
                // 将评论滚动到输入框上面一点
                val target = if(position == comments.size -1) position else position + 1
                val offset = if(position == comments.size -1) Int.MIN_VALUE else (commentRecycler!!.height / 2)
                layoutManager.scrollToPositionWithOffset(target, offset)
            }, 100)

        } else {
            var token = SPHelper.getInstance().getString("token", "")?: ""
            // The sender name here comes from SharedPreferences rather than from the userName
            // field used in replies.
            var data = CommentAddRequestBean.Data(content, 0, 0, replyUserId,  replyUserName, SPHelper.getInstance().sharedPref("userId").getInt("userId", 0), SPHelper.getInstance().sharedPref("userName").getString("userName","")!!, Integer.parseInt(videoId))
            RetrofitManager.getInstance().apiService.addComment(CommentAddRequestBean(token, "add", data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReplyAddObserver())
        }

    }

    private fun loadNextPage() {
        if (!noMoreData) {
            page += 1
            videoPresenter.loadVideos(page)
        }
    }

    /**
     * 显示评论BottomSheet
     */
    private fun showBottomSheet() {
        // Later calls only show the dialog already built; the first call, from initView, builds it
        // without showing it.
        if (bottomSheetDialog != null) {
            bottomSheetDialog!!.show()
            return
        }

        val dialogView = View.inflate(context, R.layout.dialog_bottomsheet, null)
        val closeBtn = dialogView.findViewById<View>(R.id.dialog_bottomsheet_iv_close) as ImageView
        commentRecycler = dialogView.findViewById<View>(R.id.dialog_bottomsheet_rv_lists) as RecyclerView
        val commentBar = dialogView.findViewById<RelativeLayout>(R.id.rl_comment)
        closeBtn.setOnClickListener { bottomSheetDialog?.dismiss() }
        // -1 as position tells postComment to send a comment to replyUserId rather than reply to a
        // list item.
        commentBar.setOnClickListener { showCommentInput(null, false, "null", -1) }
        bottomSheetAdapter = CommentNewAdapter(this)
        commentRecycler?.layoutManager = LinearLayoutManager(context)

        commentRecycler?.itemAnimator = DefaultItemAnimator()
        commentRecycler?.adapter = bottomSheetAdapter
        bottomSheetDialog = BottomSheetDialog(context!!, R.style.dialog)
        bottomSheetDialog?.setContentView(dialogView)
        bottomSheetDialog?.setCanceledOnTouchOutside(true)

        // The content view's parent is the bottom-sheet container that BottomSheetDialog wraps it
        // in; BottomSheetBehavior.from needs that view, not the content.
        val parent = dialogView.parent as View
        val behavior = BottomSheetBehavior.from(parent)

        //弹出高度设为屏幕高度
        behavior.setPeekHeight(screenHeight)
        //BottomSheet改变回调
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                sheetOffset = slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                //下滑到隐藏状态时改回折叠状态
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
                //处理状态为settling,而且偏移小于-0.28时就关闭dialog
                else if (newState == BottomSheetBehavior.STATE_SETTLING && sheetOffset <= -0.28) {
                    // slideOffset runs from 0 when collapsed to -1 when hidden, so settling after
                    // a drag past -0.28, for example -0.3, closes the dialog, while -0.2 lets it
                    // settle back.
                    bottomSheetDialog!!.dismiss()
                }
            }
        })
        bindSheetListeners()
    }

    // Only one replies request is issued per top-level comment. showCommentsPage builds each item
    // and puts it at its place in the server's order.
    override fun showComments(comments: CommentListBean) {

        // Only the latest response is kept, and the displayed list is rebuilt from scratch.
        commentListBeans.clear()
        commentListBeans.add(comments)

        this.comments.clear()
        if (comments.data == null||comments.data.isEmpty()) {
            // An empty or missing list clears the sheet at once, and no replies requests are made.
            bottomSheetAdapter.setList(this.comments)
        } else {
            // The first comment's author and video id overwrite replyUserId, replyUserName and
            // videoId, and userName is read for later replies.
            replyUserId = Integer.parseInt(comments.data[0].user_id)
            replyUserName = comments.data[0].user_nick_name!!
            userName = SPHelper.getInstance().getString("userName")!!
            videoId = comments.data[0].video_id!!
            for (i in comments.data.indices) {
                // Each top-level comment gets one replies request; the whole response and index i
                // travel with it, so showCommentsPage can build the item for index i.
                commentPresenter.refreshComments(0, Integer.parseInt(comments.data[i].id), Integer.parseInt(comments.data[i].id), comments.data[i].video_id, comments, i)
            }
        }
    }

    override fun showCommentsPage(replyPage: CommentListBean, comments: CommentListBean, position: Int) {
        // position is the index in the original response; the item is built from that entry plus
        // the replies in replyPage.
        val parent = comments.data[position]
        val item = CommentItem()
        item.setContent(parent.comment_content)
        item.setCreatedAt(parent.created_at)
        item.setHeadImg(parent.user_head_img)
        item.setId(parent.id)
        item.setUserId(parent.user_id)
        item.setIsLike(parent.is_like)
        item.setPosition(position)
        // count_like must be numeric text.
        item.setLikeCount(Integer.parseInt(parent.count_like))
        item.setUserName(parent.user_nick_name)
        item.setReplies(null)
        if (replyPage.data != null && !replyPage.data.isEmpty()) {
            val replies: MutableList<ReplyItem> = ArrayList()
            for (i in replyPage.data.indices) {
                val reply = ReplyItem()
                reply.setContent(replyPage.data[i].comment_content)
                reply.setId(replyPage.data[i].id)
                reply.setCreatedAt(replyPage.data[i].created_at)
                reply.setHeadImg(replyPage.data[i].user_head_img)
                reply.setIsLike(replyPage.data[i].is_like)
                reply.setLikeCount(Integer.parseInt(replyPage.data[i].count_like))
                reply.setUserName(replyPage.data[i].user_nick_name)
                // parentPosition and childPosition let onLikeClick write a liked reply back into
                // comments[parentPosition].replies[childPosition]; that lookup expects every
                // earlier top-level item to be in the list.
                reply.setLevel(1)
                reply.setParentUserName(comments.data[position].user_nick_name)
                reply.setParentPosition(position)
                reply.setChildPosition(i)
                replies.add(reply)
            }
            item.setReplies(replies)
        }
        // Inserts after all items with a smaller index, so replies requests finishing out of order
        // still give server order: with items 0 and 2 present, item 1 goes in at index 1.
        this.comments.add(this.comments.count { it.position < position }, item)
        bottomSheetAdapter.setList(this.comments)
        bottomSheetAdapter.notifyDataSetChanged()
    }

    // Handles child clicks on top-level rows: ll_like toggles a like, and rl_group opens the input
    // to reply to that row. It also binds listHelper to the comment list.
    private fun bindSheetListeners() {
        // 条目子控件点击事件监听
        bottomSheetAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = bottomSheetAdapter.data[position] as CommentItem?
                if (bean != null) {
                    if (view.id == R.id.ll_like) {
                        // The request is subscribed from a new thread, without subscribeOn; onNext
                        // is delivered on the main thread.
                        Thread {
                            var request: CommentLikeRequestBean
                            if(bean.isLike ==0){
                                var token = SPHelper.getInstance().getString("token", "") ?: ""
                                var data = CommentLikeRequestBean.Data(comments[position].id, "0")
                                request = CommentLikeRequestBean(token, "status", data)
                            } else {
                                var token = SPHelper.getInstance().getString("token", "") ?: ""
                                var data = CommentLikeRequestBean.Data(comments[position].id, "1")
                                request = CommentLikeRequestBean(token, "status", data)
                            }
                            //调用评论点赞接口
                            RetrofitManager.getInstance().apiService.likeComment(request).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CommentLikeBean> {
                                override fun onComplete() {}
                                override fun onError(e: Throwable) {}
                                override fun onSubscribe(d: Disposable) {}
                                override fun onNext(t: CommentLikeBean) {
                                    // Count and flag are flipped locally, and the reload event
                                    // posted, only when the server took the like (status 200).
                                    if (t.status != 200) return
                                    // For example, likeCount 4 with isLike 0 becomes 5 with isLike
                                    // 1; the count is computed before the flag flips, and both
                                    // expressions rely on that order.
                                    bean.setLikeCount(if(bean.isLike ==0) bean.likeCount + 1 else bean.likeCount - 1)
                                    bean.setIsLike(if(bean.isLike ==0) 1 else 0)
                                    comments[position] = bean
                                    bottomSheetAdapter.setList(comments)
                                    bottomSheetAdapter.notifyDataSetChanged()
                                    // This also triggers refreshData, which reloads the whole list
                                    // from the server.
                                    EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                                }
                            })

                        }.start()
                    } else if (view.id == R.id.rl_group) {
                        Log.e("positons", position.toString())
                        // The row's parent view is the anchor, so the input scrolls the list by
                        // that row's top.
                        showCommentInput(view.parent as View, false, bean.headImg, position)
                    }
                }
            }
        })
        listHelper?.bindRecyclerView(commentRecycler)
    }

    override fun onItemClick(anchor: View?, position: Int) {
    }

    // Opens the input only when the reply has a head image; position is passed on to postComment.
    override fun onReplyClick(anchor: View?, bean: ReplyItem, position: Int) {
        Log.e("positons2", position.toString())
        val headImg = bean.headImg
        if (headImg != null) {
            showCommentInput(anchor, true, headImg, position)
        }
    }

    // Same like flow as the top-level rows, for a reply; bean.id must be set, or the !! throws
    // inside the background thread.
    override fun onLikeClick(anchor: View?, bean: ReplyItem, position: Int) {
        Thread {
            var request: CommentLikeRequestBean
            if(bean.isLike ==0){
                var token = SPHelper.getInstance().getString("token", "") ?: ""
                var data = CommentLikeRequestBean.Data(bean.id!!, "0")
                request = CommentLikeRequestBean(token, "status", data)
            } else {
               var token = SPHelper.getInstance().getString("token", "") ?: ""
                var data = CommentLikeRequestBean.Data(bean.id!!, "1")
                request = CommentLikeRequestBean(token, "status", data)
            }
            //调用评论点赞接口
           RetrofitManager.getInstance().apiService.likeComment(request).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CommentLikeBean> {
               override fun onComplete() {}
               override fun onError(e: Throwable) {}
               override fun onSubscribe(d: Disposable) {}
               override fun onNext(t: CommentLikeBean) {
                   // Count and flag flip, and the list reloads, only on status 200.
                   if (t.status != 200) return
                   // For example, a liked reply with likeCount 3 becomes 2 with isLike 0; only the
                   // parent row is redrawn.
                   bean.setLikeCount(if(bean.isLike == 1) bean.likeCount - 1 else bean.likeCount + 1)
                   bean.setIsLike(if(bean.isLike == 1) 0 else 1)
                   // parentPosition and childPosition, set in showCommentsPage, locate the reply
                   // inside its parent's replies list.
                   comments[bean.parentPosition].replies[bean.childPosition] = bean
                   bottomSheetAdapter.notifyItemChanged(bean.parentPosition)
                   EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
               }
           })

        }.start()
    }

    private fun dismissInputDialog() {
        // The dialog is dismissed if showing, cancelled and then dropped, so the next
        // showCommentInput creates a fresh one.
        if (inputDialog != null) {
            if (inputDialog!!.isShowing) inputDialog!!.dismiss()
            inputDialog!!.cancel()
            inputDialog = null
        }
    }

    private fun showInputDialog() {
        inputDialog?.show()
    }

    private val screenHeight: Int
        get() {
            // Full display height in pixels, read on every access; as the peek height it makes the
            // sheet open at full height.
            val dm = resources.displayMetrics
            return dm.heightPixels
        }


    //滑动效果
    fun smoothScrollCommentsBy(offset: Int) {
        // Positive offsets move the content up; with no list, nothing happens, and any exception
        // from the scroll is printed and ignored.
        try {
            commentRecycler?.smoothScrollBy(0, offset)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun fadeOut(img: ImageView?) {
        // Alpha goes 1 to 0.5 to 0 over 500 ms; the view stays laid out, only transparent.
        val anim = ObjectAnimator.ofFloat(img, "alpha", 1f, 0.5f, 0f)
        anim.duration = 500
        anim.start()
    }


    private fun praiseVideo(bean: PraiseVideoRequestBean, v: TextView) {
        // On status 200, null data means the like was removed and the shown count drops by one;
        // otherwise it rises by one, so "12" becomes "11" or "13". Other statuses change nothing,
        // and errors show a failure toast.
        RetrofitManager.getInstance().apiService.praiseVideo(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PraiseVideoBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: PraiseVideoBean) {
                    if (t.status == 200) {
                        pagerAdapter?.notifyDataSetChanged()
                        if (t.data == null) {
                            Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show()
                            v.text = (Integer.parseInt(v.text.toString()) - 1).toString()
                        } else {
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show()
                            v.text = (Integer.parseInt(v.text.toString()) + 1).toString()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }
            })
    }

    /********************* 播放记录和分享************/

    override fun showMoreVideos(data: VideoListBean) {
    }

    override fun showPlayRecords(data: VideoPlayRecoderBean) {
        // Only logs the id of the created record.
        Log.e("id", data.data.id)
    }

    override fun showVideos(data: VideoListBean) {
        // Answers that arrive while the fragment is hidden or not visible to the user are dropped,
        // and the list stays unchanged.
        if (isHidden || !userVisibleHint) {
            return
        }
        // Only the first answer after onRefresh clears the list, so a refresh shows the new first
        // page alone.
        if (refreshing) {
            videoItems.clear()
            refreshing = false
        }
        if (data.data != null && !data.data.isEmpty()) {
                videoItems.addAll(data.data)
                videoList = videoItems
                // Setting the adapter again rebuilds the pages, so the pager is moved back to
                // currentPosition afterwards.
                vertical_view_pager.adapter =pagerAdapter// 更新列表数据
                vertical_view_pager.setCurrentItem(currentPosition)
        }
        if (data.data.isEmpty()) {
            // An empty page stops further loadNextPage requests until pull-to-refresh.
            noMoreData = true
            ToastUtils.show("没有更多了")
        }
        if (firstLoad && videoItems.isNotEmpty()) {
            // The first video's id becomes videoId once, so comments can load before any page
            // change.
            videoId = videoItems[0].id
            firstLoad = false
        }
    }

    // userID and videoId must be numeric text; the panel is shown in the child fragment manager
    // under the tag "share".
    fun shareVideo(userID: String, videoId: String, url: String, shareParam: ShareParam, is_collect: Int) {
        val panelDialog = SharePanelDialog(Integer.parseInt(userID), Integer.parseInt(videoId), url, shareParam, is_collect)
        panelDialog.show(childFragmentManager, "share")
    }
}
