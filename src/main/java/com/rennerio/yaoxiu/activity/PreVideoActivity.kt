/*
 * Plays a vertically swiped list of videos passed in the launching Intent and attaches like,
 * follow, share and comment actions to each page. initData reads the list and builds the comment
 * bottom sheet. initView then wires a VerticalViewPager whose PlayerPagerAdapter gives each
 * instantiated page its own TXVodPlayer, created with autoplay off, and stops that player again in
 * destroyItem. When a page settles, the page transformer resumes that page's player and stores it
 * in `player`, which the lifecycle callbacks and onPlayEvent treat as the visible one. Requests go
 * through RetrofitManager on RxJava, and a posted commentsuccess event returns through refreshData
 * to reload comments via the presenter, whose answers fill data_comment in showComments and
 * showCommentsPage.
 */
package com.rennerio.yaoxiu.activity

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.kotlin.onClick
import com.sackcentury.shinebuttonlib.ShineButton
import com.tencent.qcloud.ugckit.utils.LogReport
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yqw.hotheart.HeartConstraintLayout
import com.yqw.hotheart.MyClickListener
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.CommentAddBean
import com.rennerio.frame.bean.CommentLikeBean
import com.rennerio.frame.bean.CommentListBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.FollowBean
import com.rennerio.frame.bean.PraiseVideoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.VideoPlayRecoderBean
import com.rennerio.frame.bean.request.CommentAddRequestBean
import com.rennerio.frame.bean.request.CommentLikeRequestBean
import com.rennerio.frame.bean.request.FollowRequestBean
import com.rennerio.frame.bean.request.PraiseVideoRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.bean.CommentItem
import com.rennerio.yaoxiu.bean.ReplyItem
import com.rennerio.yaoxiu.adapter.CommentNewAdapter
import com.rennerio.yaoxiu.contract.CommentContract
import com.rennerio.yaoxiu.contract.PlayRecordContract
import com.rennerio.yaoxiu.dialog.InputDialog
import com.rennerio.yaoxiu.dialog.share.SharePanelDialog
import com.rennerio.yaoxiu.dialog.share.ShareParam
import com.rennerio.yaoxiu.fragment.CommentListFragment
import com.rennerio.yaoxiu.fragment.PlayerHolder
import com.rennerio.yaoxiu.presenter.CommentPresenterImpl
import com.rennerio.yaoxiu.utils.ListScrollHelper
import com.rennerio.yaoxiu.widget.VerticalCommentLayout
import fr.castorflex.android.verticalviewpager.VerticalViewPager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/frame/pre")
class PreVideoActivity : BaseActivity(), ITXVodPlayListener, CommentContract.View, PlayRecordContract.View, VerticalCommentLayout.CommentItemClickListener {


    private var videoUrl: String? = null
    /**
     * Page the pager opens on, read from the "index" extra with 0 as default and applied as
     * currentItem at the end of initView.
     */
    private var index: Int = 0
    /**
     * Written by onPageSelected and read by the page transformer, so it must be current before the
     * settled page is handled.
     */
    private var currentPosition = 0
    /**
     * The visible page's player: a standalone player made in initView until the first page
     * settles, then the settled page's player; onResume, onStop, onDestroy and onPlayEvent act on
     * whatever it holds.
     */
    private var player: TXVodPlayer? = null
    /**
     * Video view of the settled page, captured in transformPage and destroyed in onDestroy.
     */
    private var cloudVideoView: TXCloudVideoView? = null

    /**
     * Same list object as mData once initData has run; getCount and instantiateItem read it with
     * !!, so the adapter must not be queried before initData.
     */
    private var videoList: List<VideoListBean.Data>? = null
    private var pagerAdapter: PlayerPagerAdapter? = null
    /**
     * Cover image of the settled page; onPlayEvent hides it once the visible player shows a frame.
     */
    private var backgroundImage: ImageView? = null
    /**
     * Set from the tapped row's top in showCommentInput and undone with its negative when the
     * input dialog is dismissed.
     */
    private var scrollOffset: Int = 0 // 评论条目偏移量
    private var itemDecoration: ListScrollHelper? = null
    private var bottomSheetDialog: BottomSheetDialog? = null//底部评论弹窗
    private var inputDialog: InputDialog? = null//评论输入框

    /**
     * Reset to 0 in show(), overwritten by onSlide while dragging and checked by onStateChanged
     * when the sheet starts settling.
     */
    private var sheetSlideOffset = 0f//底部sheet开始滑动监控
    /**
     * Created in initView; showComments asks it for replies and refreshData for a reload.
     */
    private lateinit var presenter: CommentPresenterImpl
    /**
     * Assigned on the first run of showBottomSheet; submitComment and initCommentAdapter use it
     * without a check, so that must run first.
     */
    private lateinit var bottomSheetAdapter: CommentNewAdapter//底部评论适配器
    private var bottomSheetRecycler: RecyclerView? = null//底部评论列表
    private val maxPlayTime = 30L
    /**
     * Author of the first comment in the latest load; the top-level branch of submitComment sends
     * it as the target user. Stays 0 until a non-empty list arrives.
     */
    private var replyUserId: Int = 0
    private var replyUserNickName: String = "null"
    /**
     * Filled from the stored "userName" in showComments and sent as the sender name when replying
     * to a first-level comment.
     */
    private var userName: String = "null"
    /**
     * Holds the literal "null" until a page is instantiated; submitComment calls toInt on it,
     * which throws NumberFormatException for any non-numeric value.
     */
    private var videoId: String = "null"
    /**
     * Holds only the latest loaded page, cleared and refilled by showComments.
     */
    private var comments: MutableList<CommentListBean> = ArrayList()
    /**
     * The Parcelable list from the Intent; every page reads its video fields from it by page
     * position.
     */
    private var mData = arrayListOf<VideoListBean.Data>()

    private val playConfig = TXVodPlayConfig()

    /**
     * 点击展示评论列表
     */
    fun show(view: View) {
        // Clears any offset left from an earlier drag, so onStateChanged does not read a stale
        // value below -0.28 and dismiss at once.
        sheetSlideOffset = 0f
        bottomSheetDialog?.show()
    }

    /**
     * Only type 0, a user not yet followed, sends a request; any other value does nothing. The
     * logged-in user id defaults to 0 when none is stored.
     */
    private fun followUser(type: Int, view: ImageView, targetUserId: Int) {
        if (type == 0) {
            val token = SPHelper.getInstance().getString("token", "")!!
            val myId = SPHelper.getInstance().getInt("userId", 0)

            val data = FollowRequestBean.Data(myId, targetUserId)
            val requestBean = FollowRequestBean(token, "add", data)
            RetrofitManager.getInstance().getApiService().follow(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FollowBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: FollowBean) {
                        // Success needs status 200 and non-null data; then the follow button is
                        // hidden and followsuccess is posted for other subscribers. Failures and
                        // errors pass silently.
                        if (t.status == 200 && t.data != null) {
                            Toast.makeText(this@PreVideoActivity, "关注成功", Toast.LENGTH_SHORT).show()
                            EventBus.getDefault().post(CommonMsgBean("followsuccess"))
                            view.visibility = View.GONE
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        }
    }

    /**
     * Keeps one PlayerHolder per live page in playerInfoList; lookups are linear and return the
     * first match. With an offscreen limit of two, at most the current page and two on each side
     * are alive at once, so the list stays small.
     */
    inner class PlayerPagerAdapter : PagerAdapter() {
        private var playerInfoList = ArrayList<PlayerHolder>()


        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the inflated page view itself, so the key and the view are
            // the same object.
            return view == obj
        }

        override fun getCount(): Int {
            return videoList!!.size
        }

        /**
         * 创建播放器
         */
        private fun createPlayerInfo(position: Int): PlayerHolder {
            // Every page's player reports to the activity's listener, so onPlayEvent must tell the
            // visible player apart from its neighbours by reference.
            val player = TXVodPlayer(this@PreVideoActivity)
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)

            player.setVodListener(this@PreVideoActivity)
            // With autoplay off, the startPlay call in instantiateItem loads the video without
            // starting it; playback begins only when resume is called from the page transformer or
            // from the PREPARED event.
            player.setAutoPlay(false)

            val playerInfo = PlayerHolder()
            playerInfo.url = mData[position].video_play_url
            playerInfo.player = player
            playerInfo.position = position
            // Registering the holder here is what lets findPlayerInfoByPosition and
            // findPlayerInfoByPlayer find it later.
            playerInfoList.add(playerInfo)
            return playerInfo
        }

        private fun releasePlayerAt(position: Int) {
            var playerInfo = findPlayerInfoByPosition(position) ?: return
            // stopPlay(true) also clears the last rendered frame before the holder is dropped from
            // the list.
            playerInfo.player.stopPlay(true)

            playerInfoList.remove(playerInfo)
            playerInfo = findPlayerInfoByPosition(position) ?: return

            if (playerInfo != null) {
                releasePlayerAt(position)
                return
            }

        }

        /**
         * Returns null when no page at that position has been instantiated yet, or when it has
         * already been destroyed.
         */
        fun findPlayerInfoByPosition(position: Int): PlayerHolder? {
            for (playerInfo in playerInfoList) {
                if (playerInfo.position == position)
                    return playerInfo
            }
            return null
        }

        /**
         * Matches with ==, i.e. equals on the player; used by onPlayEvent to map an event back to
         * its page.
         */
        fun findPlayerInfoByPlayer(player: TXVodPlayer): PlayerHolder? {
            for (playerInfo in playerInfoList) {
                if (playerInfo.player == player)
                    return playerInfo
            }
            return null
        }

        /**
         * Stops every page player and empties the list, so lookups return null afterwards; called
         * from onDestroy.
         */
        fun releaseAllPlayers() {
            for (playerInfo in playerInfoList) {
                playerInfo.player.stopPlay(true)
            }
            playerInfoList.clear()
        }

        /**
         * Stops and drops the page's player before its view is removed, so a page that scrolls out
         * of range does not keep playing.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            releasePlayerAt(position)
            container.removeView(obj as View)
        }

        /**
         * Builds one page: fills cover, title, avatar and counters, wires like, follow, comment,
         * share and tap handlers, then creates and loads its player. Both the handlers and the
         * player reach the video through the captured position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val videoInfo = videoList!![position]
            var itemView =
                LayoutInflater.from(container.context).inflate(R.layout.item_video, container, false)

            itemView.id = position
            // Overwritten on every instantiation; the settled page sets it again in transformPage.
            // Comment submission and refreshData read it.
            videoId = mData[position].id

            GlideImageManager.loadImage(
                this@PreVideoActivity,
                videoInfo.video_cover_url,
                itemView.findViewById(R.id.iv_bg_talent)
            )
            itemView.findViewById<TextView>(R.id.tv_detail).text =
                mData[position].video_title
            GlideImageManager.loadImage(
                this@PreVideoActivity,
                videoInfo.user_head_img,
                itemView.findViewById(R.id.circle_img)
            )
            itemView.findViewById<TextView>(R.id.tv_praise_count).text =
                mData[position].count_like
            itemView.findViewById<TextView>(R.id.tv_message_count).text =
                mData[position].count_comment
            itemView.findViewById<TextView>(R.id.tv_transform_count).text =
                mData[position].count_collection
            // Only a liked video pre-checks the button; every page is freshly inflated, so there
            // is no earlier state to clear.
            if (mData[position].is_like == 1) {
                itemView.findViewById<ShineButton>(R.id.iv_praise).setChecked(true)
            }
            // The new checked state decides the request: unchecked sends status "0", checked sends
            // "1". A user who is not logged in is sent to the login route and no request is made.
            itemView.findViewById<ShineButton>(R.id.iv_praise)?.setOnCheckStateChangeListener { view, checked ->
                if (SPHelper.getInstance().getBoolean("isLogin")) {
                    if (!checked) {
                        val requestBean = PraiseVideoRequestBean(
                            SPHelper.getInstance().getString("token", "")!!,
                            "status",
                            PraiseVideoRequestBean.Data("0", mData[position].id.toString())
                        )
                        praiseVideo(
                            requestBean,
                            itemView.findViewById(R.id.tv_praise_count)!!
                        )
                    } else {
                        val requestBean = PraiseVideoRequestBean(
                            SPHelper.getInstance().getString("token", "")!!,
                            "status",
                            PraiseVideoRequestBean.Data("1", mData[position].id.toString())
                        )
                        praiseVideo(
                            requestBean,
                            itemView.findViewById(R.id.tv_praise_count)!!
                        )
                    }
                } else {
                    ARouter.getInstance().build("/frame/login").navigation()
                }
            }
            // Followed uploaders (is_follow 1) get no follow button; for the rest a tap calls
            // followUser with is_follow, which only acts when it is 0.
            if ((mData[position].is_follow) == 1) {
                itemView.findViewById<ImageView>(R.id.iv_focuse)?.visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_focuse)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            followUser(
                                (mData[position].is_follow),
                                itemView.findViewById<ImageView>(R.id.iv_focuse),
                                Integer.parseInt(
                                    mData[position].user_id
                                )
                            )
                        }
                    })
            }


            // Opens a new CommentListFragment with the video id, the uploader id, the logged-in
            // user id as text (0 when none is stored) and the uploader id again.
            itemView.findViewById<ConstraintLayout>(R.id.ctl_msg_item)?.onClick {
                //评论点击
                showCommentList(
                    mData[position].id,
                    mData[position].user_id,
                    SPHelper.getInstance().getInt("userId", 0).toString(), videoInfo.user_id
                )
            }

            // The share panel gets the uploader, the video, its play URL and a ShareParam built
            // from the same item, with null title, URL and id replaced by empty strings.
            itemView.findViewById<ConstraintLayout>(R.id.ctl_transform_item)?.onClick {
                showShareDialog(
                    mData[position].user_id, mData[position].id,
                    mData[position].video_play_url ?: "",
                    ShareParam(
                        shareTitle = mData[position].video_title ?: "",
                        shareMessage = "这是message",
                        shareImageUrl = mData[position].video_cover_url,
                        shareUrl = mData[position].video_play_url ?: "",
                        shareVideoId = mData[position].id ?: ""
                    ),
                    mData[position].is_collect
                )
            }
            // The player is bound to this page's video view and looped, then loaded with the
            // page's URL; because autoplay is off, it waits paused until resumed.
            val mPlayView: TXCloudVideoView = itemView.findViewById<View>(R.id.txVideo) as TXCloudVideoView
            val playerInfo = createPlayerInfo(position)
            playerInfo.view = mPlayView
            playerInfo.player.setPlayerView(mPlayView)
            playerInfo.player.setLoop(true)
            playerInfo.player.startPlay(mData[position].video_play_url)
            itemView.findViewById<HeartConstraintLayout>(R.id.heartContainer)
                .setSwipeImage(R.mipmap.ic_heart_double)
            itemView.findViewById<HeartConstraintLayout>(R.id.heartContainer)
                .setOnTouchListener(MyClickListener(
                    object : MyClickListener.MyClickCallBack {
                        // A double tap only ever likes: when the button is not yet checked it is
                        // checked and status "1" is sent; an already liked video is left alone.
                        override fun onDoubleClick() {
                            val praiseButton: ShineButton? = itemView.findViewById(R.id.iv_praise)
                            if (praiseButton != null && !praiseButton.isChecked()) {
                                itemView.findViewById<ShineButton>(R.id.iv_praise).setChecked(true)
                                val requestBean = PraiseVideoRequestBean(
                                    SPHelper.getInstance().getString("token", "")!!,
                                    "status",
                                    PraiseVideoRequestBean.Data(
                                        "1",
                                        mData[position].id
                                    )
                                )
                                praiseVideo(requestBean, itemView.findViewById(R.id.tv_praise_count)!!)
                            }
                        }

                        // A single tap toggles play and pause on this page's own player and shows
                        // the pause icon only while paused.
                        override fun onSimpleClick() {
                            if (playerInfo.player.isPlaying) {
                                playerInfo.player.pause()
                                itemView.findViewById<ImageView>(R.id.iv_pause).visibility =
                                    View.VISIBLE
                            } else {
                                playerInfo.player.resume()
                                itemView.findViewById<ImageView>(R.id.iv_pause).visibility =
                                    View.GONE
                            }
                        }

                    }
                ))
            // The same view is added and returned, which is what isViewFromObject compares
            // against.
            container.addView(itemView)
            return itemView
        }
    }


    /**
     * Both ids must be integer strings for parseInt. The collect flag is inverted for the panel:
     * isCollect 1 passes 0 and any other value passes 1.
     */
    fun showShareDialog(
        userID: String,
        videoId: String,
        url: String,
        shareParam: ShareParam,
        isCollect: Int
    ) {
        SharePanelDialog(
            Integer.parseInt(userID),
            Integer.parseInt(videoId),
            url,
            shareParam,
            if (isCollect == 1) 0 else 1
        )
            .show(supportFragmentManager, "share")
    }

    /**
     * Each call shows a new fragment instance under the tag "tag".
     */
    fun showCommentList(videoId: String, userID: String, targetName: String, nickName: String) {
        CommentListFragment(videoId, userID, targetName, nickName).show(
            supportFragmentManager,
            "tag"
        )
    }

    /**
     * Reads status 200 with null data as an unlike and with non-null data as a like, and adjusts
     * the shown count by one, e.g. "12" becomes "11" or "13". Other statuses change nothing; a
     * failed request shows a failure toast.
     */
    class PraiseVideoObserver(private val view: TextView) : Observer<PraiseVideoBean>
    {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        fun onPraiseResult(t: PraiseVideoBean) {
            if (t.status == 200) {
                if (t.data == null) {
                    ToastUtils.show("取消点赞")
                    // parseInt requires the counter text to be a plain integer; only the unlike
                    // branch posts praisesuccess.
                    view.text = (Integer.parseInt(view.text.toString()) - 1).toString()
                    EventBus.getDefault().post(CommonMsgBean("praisesuccess"))

                } else {
                    ToastUtils.show("点赞成功")

                    view.text =  (Integer.parseInt(view.text.toString()) + 1).toString()
                }
            }
        }

        override fun onError(e: Throwable) {
            ToastUtils.show("点赞失败")
        }

        override fun onNext(o: PraiseVideoBean) {
            onPraiseResult(o)
        }
    }

    /**
     * Runs the request on the IO scheduler and delivers the result on the main thread, where the
     * observer updates the given counter view.
     */
    private fun praiseVideo(bean: PraiseVideoRequestBean, view: TextView) {
        RetrofitManager.getInstance().getApiService().praiseVideo(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PraiseVideoObserver(view))
    }

    /**
     * 显示回复评论输入框
     */
    private fun showCommentInput(view: View?, isReply: Boolean, headImg: String, position: Int) {
        // dismissInputDialog also clears inputDialog, so the null check below always passes and a
        // new dialog is built whose listener captures this call's isReply, headImg and position.
        dismissInputDialog()
        if (view != null) {
            // A null view, as from the sheet's comment bar, skips the scroll and leaves
            // scrollOffset unchanged.
            scrollOffset = view.top
            //默认评论滚动偏移量=整个item的偏移量
            smoothScrollByOffset(scrollOffset)
        }
        if (inputDialog == null) {
            inputDialog = InputDialog(this, R.style.dialog_center)
            inputDialog!!.setListener(object : InputDialog.InputListener {
                override fun onDismiss() {
                    // Scrolls the list back by the amount it moved when the dialog opened.
                    smoothScrollByOffset(-scrollOffset)
                }

                override fun onSubmit(msg: String) {
                    submitComment(isReply, headImg, position, msg)
                }
            })
        }
        showInputDialog()
    }


    /**
     * Only status 200 shows the success toast and posts commentsuccess, which reloads the
     * comments; any other status shows the server's error text.
     */
    private class CommentAddObserver : Observer<CommentAddBean> {

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(o: CommentAddBean) {
            onCommentAdded(o)
        }

        fun onCommentAdded(t: CommentAddBean) {
            if(t.status == 200){
                EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                ToastUtils.show("评论成功")
            } else {
                ToastUtils.show(t.error)
            }
        }

        override fun onError(e: Throwable) {
            ToastUtils.show("评论失败")
        }

    }

    /**
     * Status 200 triggers a reload and status 400 shows the server's error text. Any other status
     * is silent; a failed request says so.
     */
    private class NewCommentObserver : Observer<CommentAddBean> {

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(o: CommentAddBean) {
            onCommentAdded(o)
        }

        fun onCommentAdded(t: CommentAddBean) {
            if (t.status == 200) {
                EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
            }
            if (t.status == 400) {
                ToastUtils.show(t.error)
            }
        }

        override fun onError(e: Throwable) {
            ToastUtils.show("评论失败")
        }

    }

    /**
     * A position of 0 or more replies to the first-level comment at that adapter row, sending its
     * id twice and its author as target; a negative position, as the comment bar's -1, posts a
     * top-level comment aimed at replyUserId and replyUserNickName.
     */
    private fun submitComment(isReply: Boolean, headImg: String, position: Int, msg: String) {
        if (position >= 0) {
            // The cast assumes the row at this position is a CommentItem; a row of any other type
            // throws a ClassCastException.
            val firstLevelBean = bottomSheetAdapter.getItem(position) as CommentItem

            val requestCommentBean = CommentAddRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "", "add",
                CommentAddRequestBean.Data(
                    msg,
                    firstLevelBean.id.toInt(),
                    firstLevelBean.id.toInt(),
                    firstLevelBean.userId.toInt(),
                    firstLevelBean.userName,
                    SPHelper.getInstance().sharedPref("userId").getInt("userId", 0),
                    userName, videoId.toInt()
                )
            )
            RetrofitManager.getInstance().getApiService().addComment(requestCommentBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommentAddObserver())

            //滚动到被回复的评论
            bottomSheetRecycler?.postDelayed({
                // Runs 100 ms later so the list has settled; the cast throws if the recycler has
                // no LinearLayoutManager.
                val manager = bottomSheetRecycler?.layoutManager as LinearLayoutManager
                // The last row is scrolled to with Integer.MIN_VALUE, the offset
                // LinearLayoutManager treats as none; any other row scrolls to the next row placed
                // half the list height down. With 5 rows, replying to row 4 shows row 4, replying
                // to row 1 shows row 2 at mid-height.
                manager.scrollToPositionWithOffset(
                    if (position == data_comment.size - 1) position else position + 1,
                    if (position == data_comment.size - 1) Integer.MIN_VALUE else bottomSheetRecycler!!.height / 2
                )
            }, 100)
        } else {
            // Top-level comments send 0 for both parent ids, and the sender name comes straight
            // from preferences rather than from userName.
            val requestCommentBean = CommentAddRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "", "add",
                CommentAddRequestBean.Data(
                    msg,
                    0,
                    0,
                    replyUserId,
                    replyUserNickName,
                    SPHelper.getInstance().sharedPref("userId").getInt("userId", 0),
                    SPHelper.getInstance().sharedPref("userName").getString("userName", "") as String,
                    videoId.toInt()
                )
            )
            RetrofitManager.getInstance().getApiService().addComment(requestCommentBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NewCommentObserver())
        }
    }

    /**
     * 显示底部评论列表弹窗
     */
    private fun showBottomSheet() {
        // The first call, made from initData, only builds the sheet and adapter without showing
        // it; later calls show the existing dialog, and show() opens it as well.
        if (bottomSheetDialog != null) {//如果bottomSheet实例不为空，则显示
            bottomSheetDialog!!.show()
        } else {//如果第一次创建弹窗
            val mContext: Context = this
            val view = View.inflate(
                mContext,
                R.layout.dialog_bottomsheet, null
            )//加载弹窗view
            val imageView = view.findViewById<View>(R.id.dialog_bottomsheet_iv_close) as ImageView
            bottomSheetRecycler = view.findViewById<View>(R.id.dialog_bottomsheet_rv_lists) as RecyclerView
            val layout: RelativeLayout = view.findViewById(R.id.rl_comment)
            imageView.setOnClickListener {
                //关闭按钮
                bottomSheetDialog?.dismiss()
            }
            // Opens the input with position -1, which submitComment reads as a new top-level
            // comment.
            layout.setOnClickListener {
                //评论按钮
                showCommentInput(null, false, "null", -1)
            }

            bottomSheetAdapter =
                CommentNewAdapter(this)
            bottomSheetRecycler?.layoutManager = LinearLayoutManager(mContext)
            bottomSheetRecycler?.itemAnimator = DefaultItemAnimator()
            bottomSheetRecycler?.adapter = bottomSheetAdapter
            bottomSheetDialog = BottomSheetDialog(mContext, R.style.dialog)
            bottomSheetDialog!!.setContentView(view)
            bottomSheetDialog!!.setCanceledOnTouchOutside(true)//点击外部可以取消弹窗
            //behavior中可以设置弹窗的高度
            val behavior =
                BottomSheetBehavior.from(view.parent as View)
            // Peek height equal to the screen height makes the collapsed sheet open at full
            // height.
            behavior.setPeekHeight(screenHeight)
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    sheetSlideOffset = slideOffset
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A hidden sheet is pulled back to collapsed, so the dialog never stays up
                    // with an invisible sheet; closing goes through dismiss instead.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                        // slideOffset runs from 0 when collapsed to -1 when hidden, so releasing
                        // after dragging down past 28% closes the dialog, e.g. -0.33 dismisses
                        // while -0.2 settles back.
                        if (sheetSlideOffset <= -0.28) {
                            bottomSheetDialog!!.dismiss()
                        }
                    }
                }
            })
            // Must run after bottomSheetAdapter is assigned above, because it registers the click
            // listener on it.
            initCommentAdapter()
        }
    }

    /**
     * 初始化评论列表
     */
    private fun initCommentAdapter() {
        // Like taps go to ll_like and reply taps to rl_group; taps on any other child view are
        // ignored.
        bottomSheetAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val commentBean =
                    bottomSheetAdapter.data[position] as CommentItem?
                if (commentBean != null) {
                    if (view.id == R.id.ll_like) {//点赞
                        // The request runs on this background thread; onNext comes on the main thread.
                        Thread {
                            var bean: CommentLikeRequestBean
                            // The comment's current likeStatus is sent as it is: 0 sends "0", any
                            // other value sends "1".
                            if (commentBean.likeStatus == 0) {
                                bean = CommentLikeRequestBean(
                                    SPHelper.getInstance().getString("token", "") ?: "",
                                    "status",
                                    CommentLikeRequestBean.Data(data_comment[position].id, "0")
                                )
                            } else {
                                bean = CommentLikeRequestBean(
                                    SPHelper.getInstance().getString("token", "") ?: "",
                                    "status",
                                    CommentLikeRequestBean.Data(data_comment[position].id, "1")
                                )
                            }


                            RetrofitManager.getInstance().getApiService()
                                .likeComment(bean)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<CommentLikeBean> {
                                    override fun onComplete() {
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                    }

                                    override fun onNext(t: CommentLikeBean) {
                                        // Only a like the server took (status 200) flips count
                                        // and status, e.g. status 0 with count 5 becomes status 1
                                        // with count 6, and posts commentsuccess, which reloads
                                        // the list.
                                        if (t.status != 200) return
                                        commentBean.setLikeCount(commentBean.likeCount + if (commentBean.likeStatus == 0) 1 else -1)
                                        commentBean.setLikeStatus(if (commentBean.likeStatus == 0) 1 else 0)
                                        // The row is found again by the comment's place in the
                                        // server's order: reply loads still arriving move it
                                        // from the index tapped.
                                        val row = data_comment.indexOfFirst { it.position == commentBean.position }
                                        if (row >= 0) {
                                            data_comment[row] = commentBean
                                            bottomSheetAdapter.notifyItemChanged(row)
                                        }
                                        EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                                    }

                                    override fun onError(e: Throwable) {
                                    }
                                })

                        }.start()
                    } else if (view.id == R.id.rl_group) {//评论点击
                        Log.e("positons", position.toString())
                        // The group's parent is the whole row, whose top sets how far the list
                        // scrolls while the input is open.
                        showCommentInput(
                            view.parent as View, false, commentBean.headImg, position
                        )
                    }
                }
            }
        })
        itemDecoration?.bindRecyclerView(bottomSheetRecycler)//评论item自动滚动
    }

    /**
     * Row clicks are not handled; only reply and like clicks from the comment layout act.
     */
    override fun onItemClick(view: View?, position: Int) {}
    /**
     * Replies without a head image are ignored; otherwise the input opens in reply mode with the
     * reply's position.
     */
    override fun onReplyClick(view: View?, bean: ReplyItem, position: Int) {
        Log.e("positons2", position.toString())
        val headImg = bean.headImg
        if (headImg != null) {
            showCommentInput(view, true, headImg, position)
        }
    }

    /**
     * The remaining contract callbacks below that have empty bodies do nothing in this screen.
     */
    override fun refresh() {}

    /**
     * 关闭评论输入对话框
     */
    private fun dismissInputDialog() {
        // Dismisses only if showing, then cancels and drops the reference, so the next
        // showCommentInput always starts from a new dialog.
        if (inputDialog != null) {
            if (inputDialog!!.isShowing) {
                inputDialog!!.dismiss()
            }
            inputDialog!!.cancel()
            inputDialog = null
        }
    }

    public override fun showDataEmptyView() {
    }

    /**
     * Clears the list, then asks the presenter for replies once per first-level comment. Each
     * answer arrives in showCommentsPage and puts one item at its place in the server's order. With empty data the list simply
     * stays cleared.
     */
    override fun showComments(comments: CommentListBean) {
        this.comments.clear()
        this.comments.add(comments)
        data_comment.clear()
        if (comments.data != null && comments.data.size > 0) {
            // The first comment's author becomes the default target for top-level comments sent
            // from the comment bar.
            replyUserId = comments.data[0].user_id.toInt()
            replyUserNickName = comments.data[0].user_nick_name
            userName = SPHelper.getInstance().getString("userName")!!
            for (i in 0 until comments.data.size) {
                // Each call carries index i, which comes back as showCommentsPage's position and
                // fixes where the item goes, whatever order the answers arrive in.
                presenter.refreshComments(
                    0, comments.data[i].id.toInt(), comments.data[i].id.toInt(),
                    comments.data[i].video_id, comments, i
                )
            }
        }
    }

    /**
     * replies holds the replies to comments.data[position]. Each reply is stored with item type
     * 1, parentPosition = position and its own index, which onLikeClick relies on to find it
     * again.
     */
    override fun showCommentsPage(
        replies: CommentListBean,
        comments: CommentListBean,
        position: Int
    ) {
        var replyItems: MutableList<ReplyItem>?
        val item = CommentItem()
        item.setContent(comments.data[position].comment_content)
        item.setCreateTime(comments.data[position].created_at)
        item.setHeadImg(comments.data[position].user_head_img)
        item.setId(comments.data[position].id)
        item.setUserId(comments.data[position].user_id)

        // The item's position is its index in the server's list, not its place in data_comment;
        // the insert below and the like handlers depend on that.
        item.setLikeStatus(comments.data[position].is_like)
        item.setPosition(position)

        // count_like must be an integer string or parseInt throws and the item is not added.
        item.setLikeCount(Integer.parseInt(comments.data[position].count_like))
        item.setUserName(comments.data[position].user_nick_name)
        // Replies stay null unless the reply page has data.
        item.setReplyItems(null)
        if (replies.data != null && replies.data.size > 0) {
            replyItems = ArrayList()
            for (i in 0 until replies.data.size) {
                val replyItem = ReplyItem()
                replyItem.setContent(replies.data[i].comment_content)
                replyItem.setId(replies.data[i].id)
                replyItem.setCreateTime(replies.data[i].created_at)
                replyItem.setHeadImg(replies.data[i].user_head_img)
                replyItem.setLikeStatus(replies.data[i].is_like)
                replyItem.setLikeCount(Integer.parseInt(replies.data[i].count_like))
                replyItem.setUserName(replies.data[i].user_nick_name)
                replyItem.setItemType(1)
                replyItem.setParentUserName(comments.data[position].user_nick_name)
                replyItem.setParentPosition(position)
                replyItem.setPosition(i)
                replyItems.add(replyItem)
            }
            item.setReplyItems(replyItems)
        }
        // Inserts after every item with a smaller server index. Answers for 2, 0, 1 in that order
        // give [2], then [0, 2], then [0, 1, 2].
        data_comment.add(data_comment.count { it.position < position }, item)
        // The whole list is handed over again on each answer, so the sheet grows by one comment
        // per arrival.
        bottomSheetAdapter.setList(data_comment)
        bottomSheetAdapter.notifyDataSetChanged()

    }

    /**
     * First-level comments in the server's order, each holding its own replies; cleared on every
     * reload.
     */
    private var data_comment: MutableList<CommentItem> = ArrayList()

    override fun showMessage(msg: String) {
    }

    /**
     * Like toggle for a reply; the request runs on a new thread and the result comes back on the
     * main thread.
     */
    override fun onLikeClick(view: View?, bean: ReplyItem, position: Int) {

        Thread {
            var requestBean: CommentLikeRequestBean
            // As for first-level comments, the reply's current status is sent: 0 sends "0", any
            // other value sends "1".
            if (bean.likeStatus == 0) {
                requestBean = CommentLikeRequestBean(
                    SPHelper.getInstance().getString("token", "") ?: "",
                    "status",
                    CommentLikeRequestBean.Data(bean.id!!, "0")
                )
            } else {
                requestBean = CommentLikeRequestBean(
                    SPHelper.getInstance().getString("token", "") ?: "",
                    "status",
                    CommentLikeRequestBean.Data(bean.id!!, "1")
                )
            }
            RetrofitManager.getInstance().getApiService()
                .likeComment(requestBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentLikeBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommentLikeBean) {
                        // Mirrors the first-level like: only status 200 changes anything; status 1
                        // lowers the count by one and status 0 raises it.
                        if (t.status != 200) return
                        bean.setLikeCount(bean.likeCount + if (bean.likeStatus == 1) -1 else 1)
                        bean.setLikeStatus(if (bean.likeStatus == 1) 0 else 1)
                        // parentPosition and position were set in showCommentsPage. The row is
                        // the comment at parentPosition in the server's order, which is not its
                        // list index while reply loads are still arriving.
                        val row = data_comment.indexOfFirst { it.position == bean.parentPosition }
                        if (row >= 0) {
                            // bean.position is the reply's index in its parent's reply page, so it
                            // replaces the same slot it was read from.
                            data_comment[row]
                                .replyItems[bean.position] = bean
                            bottomSheetAdapter.notifyItemChanged(row)
                        }
                        EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                    }

                    override fun onError(e: Throwable) {
                    }
                })

        }.start()
    }


    /**
     * Only logs the record's id; no UI changes.
     */
    override fun showPlayRecords(data: VideoPlayRecoderBean) {
        Log.e("id", data.data.id)
    }

    /**
     * 获取屏幕高度
     */
    private val screenHeight: Int
        /**
         * Full display height in pixels, used as the comment sheet's peek height.
         */
        private get() {
            val res = resources
            return res.displayMetrics.heightPixels
        }

    /**
     * 显示评论输入框对话框
     */
    private fun showInputDialog() {
        // Does nothing when no dialog has been built.
        if (inputDialog != null) inputDialog!!.show()
    }

    /**
     * 滚动到对应条目
     */
    fun smoothScrollByOffset(offset: Int) {
        // Does nothing when the sheet has not been built; any exception from the scroll is printed
        // and swallowed.
        try {
            bottomSheetRecycler?.smoothScrollBy(0, offset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismissLoadingDialog() {
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pre_video
    }

    /**
     * A missing "data" extra leaves an empty list, so the pager shows no pages and nothing plays.
     */
    override fun initData() {
        videoUrl = intent.getStringExtra("url")
        index = intent.getIntExtra("index", 0)
        mData =
            intent.getParcelableArrayListExtra<VideoListBean.Data>("data") ?: arrayListOf<VideoListBean.Data>()
        videoList = mData
        // Builds the comment sheet up front without showing it.
        showBottomSheet()
    }

    override fun initView() {
        // The presenter reports back to this activity through the CommentContract.View methods.
        presenter = CommentPresenterImpl(this)
        // Until the first page settles, this standalone player is `player`; onResume dereferences
        // it, so it must exist before the activity resumes.
        player = TXVodPlayer(this)
        player!!.setVodListener(this)

        player!!.setLoop(true)
        playConfig.setCacheFolderPath(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).absolutePath + "/xzbcache"
        )
        playConfig.setMaxCacheItems(2)
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Two pages are kept on each side of the current one, so neighbours are instantiated and
        // loaded, paused, before the user swipes to them.
        findViewById<VerticalViewPager>(R.id.vertical_viewpager)!!.offscreenPageLimit = 2

        findViewById<VerticalViewPager>(R.id.vertical_viewpager)?.setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // `player` still holds the page being left when this runs, so that player is rewound
            // and paused before transformPage switches to the new one.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (player != null) {
                    player!!.seek(0)
                    player!!.pause()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        findViewById<VerticalViewPager>(R.id.vertical_viewpager)!!.setPageTransformer(
            false,
            object : ViewPager.PageTransformer {
                override fun transformPage(page: View, position: Float) {

                    // transformPage fires for every page at every drag step with fractional
                    // positions; only the page that has settled exactly at 0 is handled.
                    if (position != 0f) {
                        return

                    }

                    val viewParent = page as ViewGroup
                    backgroundImage = viewParent.findViewById(R.id.iv_bg_talent)
                    cloudVideoView = viewParent.findViewById<View>(R.id.txVideo) as TXCloudVideoView

                    // Looks up by currentPosition rather than by the page argument, so
                    // onPageSelected must already have recorded the new position. The page's
                    // player then becomes `player`, which onPlayEvent uses to tell the visible
                    // page from its neighbours, and its video becomes videoId.
                    val playerInfo = pagerAdapter!!.findPlayerInfoByPosition(currentPosition)
                    if (playerInfo != null) {
                        playerInfo.player.resume()
                        player = playerInfo.player
                        videoId = mData[currentPosition].id
                    }
                }
            })

        // The adapter is attached before currentItem is set, so the pager instantiates the pages
        // around the index from the Intent.
        pagerAdapter = PlayerPagerAdapter()
        findViewById<VerticalViewPager>(R.id.vertical_viewpager)!!.adapter = pagerAdapter
        findViewById<VerticalViewPager>(R.id.vertical_viewpager)!!.currentItem = index

        // The close button stops the visible player, clearing its frame, and finishes without
        // waiting for onDestroy.
        findViewById<RelativeLayout>(R.id.rl_close)!!.onClick {
            player?.stopPlay(true)
            player = null
            finish()
        }
    }

    override fun showLoadingDialog() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {
    }


    override fun onBackPressed() {
        super.onBackPressed()

        player!!.stopPlay(true)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the visible player and destroys its view first; releaseAllPlayers then stops every
        // page player still registered with the adapter.
        if (player != null) {
            player?.stopPlay(true)
            cloudVideoView?.onDestroy()
            cloudVideoView = null
            player = null
        }

        pagerAdapter?.releaseAllPlayers()

        // Matches the registration in onStart; onStop does not unregister, so refreshData still
        // receives events while the screen is stopped.
        EventBus.getDefault().unregister(this)
        presenter.detachView()
        System.gc()
    }

    /**
     * Every status update from any page's player reapplies full-fill rendering on the visible
     * player.
     */
    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
        this.player?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
    }

    /**
     * All page players and the standalone player report here; the `this.player === player` checks
     * limit visible effects and reports to the page on screen.
     */
    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            if (bundle != null) {
               Integer.valueOf(bundle.getInt("EVT_PARAM1"))
            }
            if (bundle != null) {
               Integer.valueOf(bundle.getInt("EVT_PARAM2"))
            }
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // Marks the page's holder as having rendered; the cover is hidden and success reported
            // only for the visible player.
            val playerInfo = pagerAdapter!!.findPlayerInfoByPlayer(player!!)
            if (playerInfo != null) {
                playerInfo.playing = true
            }
            if (this.player === player) {
                backgroundImage!!.visibility = View.GONE
                LogReport.getInstance().reportVodPlaySucc(event)
            }
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            // A prepared player is resumed only when it belongs to the visible page. Other pages'
            // players stay paused.
            if (this.player === player) {
                this.player!!.resume()
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // PLAY_BEGIN hides the cover only when the player's holder has already received a
            // first frame.
            val playerInfo = pagerAdapter!!.findPlayerInfoByPlayer(player!!)
            if (playerInfo != null && playerInfo.playing) {
                backgroundImage!!.visibility = View.GONE
            }
        } else if (event < 0 && this.player === player) {
            LogReport.getInstance().reportVodPlayFail(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the visible player when returning to the screen, since onStop paused it.
        if (!player!!.isPlaying) {
            player!!.resume()
        }
    }

    override fun onStart() {
        super.onStart()
        // The check avoids the exception EventBus throws on a second registration when onStart
        // runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the visible player is paused; neighbouring pages were never resumed.
        player?.pause()
    }

    @Subscribe
    fun refreshData(data: CommonMsgBean) {
        // commentsuccess, posted after adding a comment or after any successful like, reloads the
        // first comment page for the current videoId; other messages are ignored here.
        if (data.value == "commentsuccess") {
            presenter.loadComments(0, 0, 0, videoId)
        }
    }
}
