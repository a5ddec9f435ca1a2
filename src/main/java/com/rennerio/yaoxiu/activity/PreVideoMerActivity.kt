/*
 * Plays a list of merchant videos in a full-screen vertical pager and shows the current video's
 * comments in a bottom sheet. Each page gets its own TXVodPlayer, wrapped in a PlayerHolder. When
 * a page settles, that page's player becomes the current player, resumes, and sets videoId. The
 * presenter loads comments in two steps: showComments asks for each comment's replies, and
 * showCommentsPage inserts one row per answer. Posting, liking and replying go through Retrofit. A
 * success posts "commentsuccess" on EventBus, and refreshData then reloads the list. EventBus
 * registration runs from onStart to onDestroy.
 */
package com.rennerio.yaoxiu.activity

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.CommentLikeBean
import com.rennerio.frame.bean.CommentListBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.MerchantListBean
import com.rennerio.frame.bean.VideoPlayRecoderBean
import com.rennerio.frame.bean.request.CommentAddRequestBean
import com.rennerio.frame.bean.request.CommentLikeRequestBean
import com.rennerio.frame.bean.request.PraiseVideoRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.CommentNewAdapter
import com.rennerio.yaoxiu.bean.CommentItem
import com.rennerio.yaoxiu.bean.ReplyItem
import com.rennerio.yaoxiu.common.GlideUtils
import com.rennerio.yaoxiu.contract.CommentContract
import com.rennerio.yaoxiu.contract.PlayRecordContract
import com.rennerio.yaoxiu.dialog.InputDialog
import com.rennerio.yaoxiu.fragment.PlayerHolder
import com.rennerio.yaoxiu.presenter.CommentPresenterImpl
import com.rennerio.yaoxiu.utils.ListScrollHelper
import com.rennerio.yaoxiu.widget.VerticalCommentLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pre_video.*
import kotlinx.android.synthetic.main.item_video.tv_praise_count
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

/**
 * Opened through ARouter by this path. initData reads the extras "url", "index" and "data" from
 * the launching intent.
 */
@Route(path = "/frame/premer")
class PreVideoMerActivity : BaseActivity(), ITXVodPlayListener, CommentContract.View, PlayRecordContract.View,
    VerticalCommentLayout.CommentItemClickListener {

    private var videoUrl: String? = null
    /**
     * Page to show first, taken from the "index" extra; it defaults to 0.
     */
    private var currentIndex = 0
    /**
     * Last index reported by onPageSelected. transformPage uses it to pick that page's player and
     * video id.
     */
    private var selectedPage = 0

    /**
     * Player of the visible page. initView creates one, but transformPage replaces it with the
     * settled page's own player. onPlayEvent compares against it by identity so it reacts only to
     * the visible video.
     */
    private var mTXVodPlayer: TXVodPlayer? = null
    private var videoView: TXCloudVideoView? = null
    /**
     * initData points this field and merchantData at the same list. getCount reads this field; the
     * rest of the adapter reads merchantData.
     */
    private var merchantList: List<MerchantListBean.Data>? = null
    private var merchantData = ArrayList<MerchantListBean.Data>()
    private var videoPagerAdapter: VideoPagerAdapter? = null
    /**
     * Cover image of the settled page. It is hidden once that page's player renders its first
     * frame.
     */
    private var bg: ImageView? = null
    /**
     * Top of the row that opened the input dialog. The list scrolls up by this amount when the
     * dialog opens and back by the same amount on dismiss.
     */
    private var viewTop: Int = 0
    /**
     * Built once by showBottomSheet and reused on later shows.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Last slide offset reported by the sheet. The sheet closes if it starts settling at -0.28 or
     * lower, and show() resets the value to 0.
     */
    private var sheetOffset: Float = 0.0f
    private lateinit var commentPresenter: CommentPresenterImpl
    private var rvList: RecyclerView? = null
    private lateinit var bottomSheetAdapter: CommentNewAdapter
    /**
     * Top-level comment rows, kept ordered by their index in the server's list. showCommentsPage
     * fills it as reply loads arrive.
     */
    private val mCommentLists: MutableList<CommentItem> = ArrayList()
    private val mPlayConfig = TXVodPlayConfig()
    private val TIME_OUT_SECONDS: Long = 30
    /**
     * Target user id and name for a new top-level comment (position -1). showComments takes both
     * from the first loaded comment.
     */
    private var replyId: Int = 0
    private var replyUserName = "null"
    /**
     * Author name used when replying to a row. showComments reads it from preferences.
     */
    private var userName = "null"
    /**
     * Holds "null" until instantiateItem or transformPage stores a page's id. sendComment calls
     * toInt on it, so it must hold a number by then.
     */
    private var videoId = "null"
    private var listScrollHelper: ListScrollHelper? = null
    /**
     * Holds only the latest comment response; showComments clears it before adding.
     */
    private var mCommentBeans: MutableList<CommentListBean> = ArrayList()
    private var commentDialog: InputDialog? = null

    /**
     * Opens the text input for a comment or reply. The dialog's listener captures this call's
     * reply flag, name and position, so onSubmit posts with the values of the tap that opened it.
     */
    private fun showCommentDialog(itemView: View?, reply: Boolean, replyUserName: String, position: Int) {
        // This call nulls commentDialog, so the check below always builds a new dialog for the
        // current arguments.
        dismissCommentDialog()

        if (itemView != null) {
            viewTop = itemView.top
            // Example: a row whose top is 300 px scrolls the list up 300 px, and onDismiss scrolls
            // it 300 px back.
            scrollCommentList(viewTop)
        }

        if (commentDialog == null) {
            commentDialog = InputDialog(this, R.style.dialog_center)
            commentDialog!!.setListener(object : InputDialog.InputListener {

                override fun onDismiss() {

                    scrollCommentList(-viewTop)
                }

                override fun onSubmit(content: String) {
                    sendComment(reply, replyUserName, position, content)
                }
            })
        }

        // The no-argument overload shows the dialog built above.
        showCommentDialog()
    }

    /**
     * Scrolls the comment list vertically by offset pixels. It does nothing while rvList is null,
     * which is the case before showBottomSheet has built the sheet.
     */
    fun scrollCommentList(offset: Int) {
        try {
            rvList?.smoothScrollBy(0, offset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A position of 0 or more replies to the row at that adapter position. A negative position
     * posts a new top-level comment for videoId.
     */
    private fun sendComment(reply: Boolean, replyUserName: String, position: Int, content: String) {

        if (position >= 0) {
            // The row's comment id is used both as the root id and as the target id of the reply.
            val comment = bottomSheetAdapter.getItem(position) as CommentItem
            val rootId = comment.getId().toInt()
            val targetId = comment.getId().toInt()
            val targetUserId = comment.getUserId().toInt()
            val targetUserName = comment.getUserName()
            // The author id is read from the "userId" preference file; it is 0 when missing.
            val userId = SPHelper.getInstance().sharedPref("userId").getInt("userId", 0)
            // A missing token is sent as an empty string.
            val commentAddBean= CommentAddRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "add", CommentAddRequestBean.Data(content,rootId,targetId,targetUserId,targetUserName,userId,userName,videoId.toInt()))
            // The request runs on the io scheduler and its result arrives on the main thread. On
            // status 200, AddCommentObserver posts "commentsuccess", which reloads the list
            // through refreshData.
            RetrofitManager.getInstance().apiService.addComment(commentAddBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    AddCommentObserver()
                )

            // 100 ms later, the list scrolls near the replied row. Example with 5 rows: tapping
            // the last row (4) scrolls to row 4 with offset Integer.MIN_VALUE; tapping row 1 puts
            // row 2 half the list height from the top.
            rvList?.postDelayed(Runnable {
                (rvList?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    if (position == mCommentLists.size - 1)
                        position
                    else
                        position + 1,
                    if (position == mCommentLists.size - 1)
                        Integer.MIN_VALUE
                    else
                        rvList!!.height / 2
                )
            }, 100)
        } else {
            // Top-level comment: root and target ids are 0. The target user is replyId and
            // replyUserName, and the author name comes from the "userName" preference file.
            val commentAddBean= CommentAddRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "add", CommentAddRequestBean.Data("$content",0,0,replyId,this.replyUserName,SPHelper.getInstance().sharedPref("userId").getInt("userId", 0),SPHelper.getInstance().sharedPref("userName").getString("userName", "") as String,videoId.toInt()))
            // AddReplyObserver posts "commentsuccess" only on status 200 and shows the server
            // error only on 400.
            RetrofitManager.getInstance().apiService.addComment(commentAddBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    AddReplyObserver()
                )
        }
    }

    /**
     * Sends a video like or unlike. PraiseObserver changes the number shown in textView when the
     * answer arrives.
     */
    private fun sendPraise(bean: PraiseVideoRequestBean, textView: TextView) {
        RetrofitManager.getInstance().apiService.praiseVideo(bean)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PraiseObserver(
                    textView
                )
            )
    }

    /**
     * 展示评论弹出框
     */
    private fun showBottomSheet() {
        // After the first call the sheet only needs showing. The first call builds the sheet but
        // does not show it.
        if (bottomSheet != null) {
            bottomSheet!!.show()
            return
        }
        val view = View.inflate(this, R.layout.dialog_bottomsheet, null)
        val ivClose = view.findViewById<View>(R.id.dialog_bottomsheet_iv_close) as ImageView
        rvList = view.findViewById<View>(R.id.dialog_bottomsheet_rv_lists) as RecyclerView
        val rl_comment = view.findViewById<RelativeLayout>(R.id.rl_comment)
        // The close icon only dismisses, so the sheet and its adapter survive for the next show.
        ivClose.setOnClickListener(View.OnClickListener { bottomSheet?.dismiss() })
        // Position -1 makes sendComment post a top-level comment instead of a reply.
        rl_comment.setOnClickListener(View.OnClickListener { showCommentDialog(null, false, "null", -1) })

        // bottomSheetAdapter is lateinit and created only here. sendComment and showCommentsPage
        // need showBottomSheet to have run first.
        bottomSheetAdapter = CommentNewAdapter(this)
        rvList?.layoutManager = LinearLayoutManager(this)
        rvList?.itemAnimator = DefaultItemAnimator()
        rvList?.adapter = bottomSheetAdapter

        bottomSheet = BottomSheetDialog(this, R.style.dialog)
        bottomSheet?.setContentView(view)
        bottomSheet?.setCanceledOnTouchOutside(true)
        // The behavior belongs to the dialog's container, which exists only after setContentView.
        val sheetBehavior = BottomSheetBehavior.from(view.parent as View)
        // A peek height equal to the screen height opens the sheet at full height.
        sheetBehavior?.setPeekHeight(screenHeight)
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A drag to hidden is turned back into collapsed; closing happens through the
                // dismiss below instead.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }

                // Example: a release at offset -0.3 dismisses the sheet, while one at -0.2 lets it
                // settle back.
                if (newState == BottomSheetBehavior.STATE_SETTLING && sheetOffset <= -0.28) {
                    this@PreVideoMerActivity.bottomSheet!!.dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                sheetOffset = slideOffset
            }
        })

        // The click handlers are wired once, together with the sheet.
        setupCommentAdapter()
    }

    /**
     * Handles taps on a row's like area and on its body. The row is read from the adapter data at
     * tap time.
     */
    private fun setupCommentAdapter() {
        bottomSheetAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = bottomSheetAdapter.data[position] as CommentItem?
                if (item != null) {
                    when (view.id) {
                        R.id.ll_like -> {
                            // The like request is started from a new thread, not from the click
                            // handler's thread; its result comes on the main thread.
                            Thread {
                                var request: CommentLikeRequestBean
                                // The request's second field carries the current like state as
                                // text: "0" when not yet liked, "1" when liked.
                                if (item.getIsLike() == 0) {
                                    request = CommentLikeRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "status", CommentLikeRequestBean.Data(mCommentLists[position].getId(), "0"))
                                } else {
                                    request = CommentLikeRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "status", CommentLikeRequestBean.Data(mCommentLists[position].getId(), "1"))
                                }
                                // Without subscribeOn, the call is subscribed on the new thread
                                // started below.
                                RetrofitManager.getInstance().apiService
                                    .likeComment(request)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<CommentLikeBean> {
                                        override fun onSubscribe(d: Disposable) {
                                        }

                                        override fun onNext(commentLikeBean: CommentLikeBean) {
                                            // A like the server refuses changes nothing.
                                            if (commentLikeBean.status != 200) return
                                            //实际执行了点赞操作 数量+1 ，否则-1
                                            item.setLikeCount(item.getLikeCount() + (if (item.getIsLike() == 0) 1 else -1))
                                            // The flip comes after the count update, which reads
                                            // the old state. Example: not liked with 3 likes
                                            // becomes liked with 4.
                                            item.setIsLike(if (item.getIsLike() == 0) 1 else 0)

                                            // The row is found again by the comment's place in
                                            // the server's order: reply loads still arriving move
                                            // it from the index tapped.
                                            val row = mCommentLists.indexOfFirst { it.position == item.getPosition() }
                                            if (row >= 0) {
                                                mCommentLists[row] = item
                                                bottomSheetAdapter.notifyItemChanged(row)
                                            }
                                            // Any successful like also reloads the whole comment
                                            // list through refreshData.
                                            EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                                        }

                                        override fun onError(e: Throwable) {}
                                        override fun onComplete() {}
                                    })
                            }.start()
                        }
                        // A tap on the row body opens a reply to this row. The row's parent view
                        // gives the top used to scroll the list.
                        R.id.rl_group -> {
                            Log.e("positons",position.toString())
                            showCommentDialog(
                                view.parent as View,
                                false, item.getHeadImg(), position
                            )
                        }
                    }
                }
            }
        })
        listScrollHelper?.bindRecyclerView(rvList)
    }

    /**
     * 关闭评论回复器
     */
    private fun dismissCommentDialog() {
        if (commentDialog != null) {
            if (commentDialog!!.isShowing) {
                commentDialog!!.dismiss()
            }

            commentDialog!!.cancel()
            commentDialog = null
        }
    }

    /**
     * 弹出评论回复器
     */
    private fun showCommentDialog() {
        // Does nothing when no dialog has been built.
        if (commentDialog != null) {
            commentDialog!!.show()
        }
    }

    /**
     * 获取屏幕高度
     */
    private val screenHeight: Int
        get() {
            // Full display height in pixels; it is used as the sheet's peek height.
            val displayMetrics = resources.displayMetrics
            return displayMetrics.heightPixels
        }

    override fun refresh() {

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pre_video
    }

    /**
     * A missing "data" extra gives an empty list, so the pager has no pages.
     */
    override fun initData() {
        videoUrl = intent.getStringExtra("url")
        currentIndex = intent.getIntExtra("index", 0)
        val list: ArrayList<MerchantListBean.Data> = intent.getParcelableArrayListExtra<MerchantListBean.Data>("data") ?: ArrayList()
        merchantData = list
        merchantList = list
        videoPagerAdapter = VideoPagerAdapter()

        videoPagerAdapter!!.notifyDataSetChanged()
        vertical_viewpager!!.adapter = videoPagerAdapter
        // Builds the comment sheet and its adapter without showing it; show() displays it later.
        showBottomSheet()
    }

    override fun initView() {
        // Creates the presenter that calls back showComments and showCommentsPage. onDestroy
        // detaches it.
        commentPresenter = CommentPresenterImpl(this)
        mTXVodPlayer = TXVodPlayer(this)
        mTXVodPlayer?.setVodListener(this)
        mTXVodPlayer?.setLoop(true)//循环播放
        //设置播放缓存
        val sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (sdcardDir != null) {
            // The cache folder is "xzbcache" under the public Downloads directory, holding at most
            // 2 items.
            mPlayConfig.setCacheFolderPath(sdcardDir.absolutePath + "/xzbcache")
        }
        mPlayConfig.setMaxCacheItems(2)

        try {
            Thread.sleep(500)
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
        }
        // Keeps two pages on each side alive. Each of them holds its own player, started in
        // instantiateItem, so up to five players can exist at once.
        vertical_viewpager.setOffscreenPageLimit(2)
        vertical_viewpager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Only records the page and rewinds and pauses the current player. mTXVodPlayer still
            // refers to the outgoing page until transformPage switches it.
            override fun onPageSelected(position: Int) {
                selectedPage = position
                val player = mTXVodPlayer
                if (player != null) {
                    player.seek(0)
                    player.pause()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Acts only on the page at offset exactly 0, the settled page. That page's player resumes
        // and becomes current, and videoId follows merchantData[selectedPage].
        vertical_viewpager!!.setPageTransformer(false, object : ViewPager.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                if (position != 0f) {
                    return
                }
                val pageView = page as ViewGroup
                bg = pageView.findViewById(R.id.iv_bg_talent)
                videoView = pageView.findViewById<View>(R.id.txVideo) as TXCloudVideoView
                val playerInfo = videoPagerAdapter!!.findPlayerInfo(selectedPage)
                if (playerInfo != null) {
                    playerInfo.player.resume()
                    mTXVodPlayer = playerInfo.player
                    videoId = merchantData[selectedPage].id
                }

            }

        })
        // Opens at the page passed in the "index" extra.
        vertical_viewpager.setCurrentItem(currentIndex)
        // Stops the current player and clears its last frame, then drops the reference and
        // finishes.
        rl_close.onClick {
            mTXVodPlayer?.stopPlay(true)
            mTXVodPlayer = null
            finish()
        }
    }

    /**
     * Stops and drops the current player before finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        mTXVodPlayer!!.stopPlay(true)
        mTXVodPlayer = null
        finish()
    }

    /**
     * Stops the current player, destroys the visible video view, and stops every pager player. It
     * also unregisters from EventBus and detaches the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTXVodPlayer != null) {
            mTXVodPlayer!!.stopPlay(true)
        }

        if (videoView != null) {
            videoView!!.onDestroy()
            videoView = null
        }

        mTXVodPlayer = null
        videoPagerAdapter?.releaseAllPlayers()
        EventBus.getDefault().unregister(this)
        commentPresenter.detachView()
        System.runFinalization()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again whenever the screen returns, but registration is undone only in
        // onDestroy, so an already registered activity is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses the current player while the screen is not visible; onResume resumes it.
        if (mTXVodPlayer != null) {
            mTXVodPlayer!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!mTXVodPlayer!!.isPlaying()) {
            mTXVodPlayer!!.resume()
        }
    }

    /**
     * Every pager player reports here, so the player argument tells which page an event belongs
     * to.
     */
    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            param?.getInt("EVT_PARAM1")
            param?.getInt("EVT_PARAM2")
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // A first frame marks that holder as playing. The cover is hidden and success is
            // reported only when the event comes from the current player.
            val playerInfo = videoPagerAdapter!!.findPlayerInfoByPlayer(player!!)
            if (playerInfo != null) {
                playerInfo.playing = true
            }
            if (mTXVodPlayer === player) {
                bg!!.visibility = View.GONE
                LogReport.getInstance().reportVodPlaySucc(event)
            }
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            // Pager players are created with autoplay off. A prepared player starts here only if
            // it is the current one, and the others wait for transformPage.
            if (mTXVodPlayer === player) {
                mTXVodPlayer!!.resume()
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            val playerInfo = videoPagerAdapter!!.findPlayerInfoByPlayer(player!!)
            // The cover is hidden at play start only for a holder that has already rendered its
            // first frame.
            if (playerInfo != null && playerInfo.playing) {
                bg!!.visibility = View.GONE
            }
        } else if (event < 0) {//播放失败
            // Negative events are failures; only those from the current player are reported.
            if (mTXVodPlayer === player) {
                LogReport.getInstance().reportVodPlayFail(event)
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
        // Each network status update sets the current player to full-fill rendering. This
        // overrides the adjust-resolution mode set in createPlayerInfo.
        if (mTXVodPlayer != null) {
            mTXVodPlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        }
    }

    override fun showMessage(message: String) {
    }

    override fun showLoadingDialog() {
    }

    override fun dismissLoadingDialog() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {
    }

    override fun showDataEmptyView() {
    }

    override fun showPlayRecords(bean: VideoPlayRecoderBean) {
        Log.e("id", bean.data.id)
    }

    /**
     * Rebuilds the rows for a new comment list. For each top-level comment, it asks the presenter
     * for that comment's replies, and each answer comes back through showCommentsPage with the
     * comment's index.
     */
    override fun showComments(comments: CommentListBean) {
        mCommentBeans.clear()
        mCommentBeans.add(comments)
        mCommentLists.clear()
        if (!comments.data.isNullOrEmpty()) {
            // A new top-level comment is addressed to the first comment's author.
            replyId = comments.data[0].user_id.toInt()

            replyUserName = comments.data[0].user_nick_name

            userName = SPHelper.getInstance().getString("userName")!!

            // Example: three comments give three reply requests, with indexes 0, 1 and 2. Their
            // answers may arrive in any order.
            for (i in 0..(comments.data.size - 1)) {
                //评论回复
                commentPresenter.refreshComments(0,
                    comments.data[i].id.toInt(),
                    comments.data[i].id.toInt(),
                    comments.data[i].video_id, comments,i
                )
            }
        }

    }

    override fun onItemClick(itemView: View?, position: Int) {
    }

    override fun onReplyClick(itemView: View?, replybean: ReplyItem, pos: Int) {
        Log.e("positons2",pos.toString())
        val replyUserName = replybean.getReplyUserName()

        // A reply without a name opens no dialog.
        if (replyUserName != null) {
            showCommentDialog(itemView, true, replyUserName,pos)
        }
    }

    /**
     * Every success path posts "commentsuccess"; other message values are ignored.
     */
    @Subscribe
    fun refreshData(commonMsgBean: CommonMsgBean) {
        if (commonMsgBean.value == "commentsuccess") {
            commentPresenter.loadComments(0, 0, 0, videoId )
        }
    }

    fun show(view: View?) {
        // Resets the offset so an earlier drag at -0.28 or lower cannot dismiss the sheet on its
        // first settle.
        sheetOffset = 0.0f
        bottomSheet?.show()
        // Loads comments for the videoId of the settled page.
        commentPresenter.loadComments(0, 0, 0, videoId)
    }

    /**
     * Builds one top-level CommentItem from comment.data[position] and attaches the replies from
     * replies. Each item is put at its place in the server's order.
     */
    override fun showCommentsPage(replies: CommentListBean, comment: CommentListBean, position: Int) {
        val commentItem = CommentItem()
        commentItem.setContent(comment.data[position].comment_content)
        commentItem.setCreatedAt(comment.data[position].created_at)
        commentItem.setHeadImg(comment.data[position].user_head_img)
        commentItem.setId(comment.data[position].id)
        commentItem.setUserId(comment.data[position].user_id)
        commentItem.setIsLike(comment.data[position].is_like)
        commentItem.setPosition(position)
        // count_like arrives as text and is converted to Int for the row.
        commentItem.setLikeCount(comment.data[position].count_like.toInt())
        commentItem.setUserName(comment.data[position].user_nick_name)
        commentItem.setReplies(null)
        if (!replies.data.isNullOrEmpty()) {
            val replyItems: MutableList<ReplyItem> = mutableListOf()
            for (i in 0..(replies.data.size - 1)) {
                val replyItem = ReplyItem()
                replyItem.setContent(replies.data[i].comment_content)
                replyItem.setId(replies.data[i].id)
                replyItem.setCreatedAt(replies.data[i].created_at)
                replyItem.setHeadImg(replies.data[i].user_head_img)
                replyItem.setIsLike(replies.data[i].is_like)
                replyItem.setLikeCount(replies.data[i].count_like.toInt())
                replyItem.setUserName(replies.data[i].user_nick_name)
                // Replies are level 1 and are addressed to the parent comment's author.
                replyItem.setLevel(1)
                replyItem.setReplyToName(comment.data[position].user_nick_name)
                // The parent index and the reply's own index let onLikeClick find this reply
                // again.
                replyItem.setParentPosition(position)
                replyItem.setPosition(i)
                replyItems.add(replyItem)
            }
            commentItem.setReplies(replyItems)
        }
        // The row goes before every row with a larger server index. Example: rows 0 and 2 are
        // present and row 1 arrives; one row is smaller, so it is inserted at index 1, giving 0,
        // 1, 2.
        mCommentLists.add(mCommentLists.count { it.position < position }, commentItem)
        bottomSheetAdapter.setList(mCommentLists)
        bottomSheetAdapter.notifyDataSetChanged()
    }

    /**
     * Likes or unlikes a reply and follows the same pattern as a row like. The count is updated
     * from the old state before it flips. Example: liked with 5 becomes not liked with 4.
     */
    override fun onLikeClick(itemView: View?, reply: ReplyItem, pos: Int) {
        Thread(Runnable {
            var request: CommentLikeRequestBean
            if (reply.getIsLike() == 0) {
                request = CommentLikeRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "status", CommentLikeRequestBean.Data(reply.getId()!!, "0"))
            } else {
                request = CommentLikeRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "status", CommentLikeRequestBean.Data(reply.getId()!!, "1"))
            }
            RetrofitManager.getInstance().apiService.likeComment(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentLikeBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(commentLikeBean: CommentLikeBean) {
                        if (commentLikeBean.status != 200) return
                        // Order matters: this line reads the old like state, and the next line
                        // flips it.
                        reply.setLikeCount(reply.getLikeCount() + (if (reply.getIsLike() == 1) -1 else 1))
                        reply.setIsLike(if (reply.getIsLike() == 1) 0 else 1)

                        // Locates the reply by its stored parent and index, then refreshes the
                        // parent row: the comment at that place in the server's order, which is
                        // not its list index while reply loads are still arriving.
                        val row = mCommentLists.indexOfFirst { it.position == reply.getParentPosition() }
                        if (row >= 0) {
                            // Replaces the reply at its stored index in the parent row's reply
                            // list.
                            mCommentLists[row].getReplies().set(reply.getPosition(), reply)

                            bottomSheetAdapter.notifyItemChanged(row)
                        }

                        EventBus.getDefault().post(CommonMsgBean("commentsuccess"))
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })

        }).start()
    }

    /**
     * Builds one page per merchant entry. Each instantiation appends a new PlayerHolder to
     * playerInfos, and destroyItem stops and removes every holder for that position.
     */
    open inner class VideoPagerAdapter : PagerAdapter() {
        /**
         * Holders of live pages. transformPage and onPlayEvent search this list by position or by
         * player.
         */
        private var playerInfos = ArrayList<PlayerHolder>()

        override fun getCount(): Int = merchantList!!.size

        /**
         * The page view itself is the key that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = merchantList!![position]
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_video, null)
            // The page's id is set to its index.
            view.id = position
            // Overwritten on every instantiation; the settled page sets it again in transformPage.
            videoId = merchantData[position].id
            val ivBg = view.findViewById<ImageView>(R.id.iv_bg_talent)
            // Loads the cover with Glide; R.drawable.bg is used until the image loads or if it
            // fails.
            GlideUtils.loadImage(this@PreVideoMerActivity, ivBg, item.video_cover_url, R.drawable.bg)
            val count_like = view.findViewById<TextView>(R.id.tv_praise_count)
            // The three counters show the entry's strings as they come.
            count_like.text = merchantData[position].count_like
            val count_comment = view.findViewById<TextView>(R.id.tv_message_count)
            count_comment.text = merchantData[position].count_comment
            val count_collection = view.findViewById<TextView>(R.id.tv_transform_count)
            count_collection.text = merchantData[position].count_collection
            val shineButtonSmall = view.findViewById<ShineButton>(R.id.iv_praise)

            // A logged-out user is sent to the login route. Otherwise "1" is sent when the button
            // becomes checked and "0" when it becomes unchecked, and PraiseObserver changes
            // count_like.
            shineButtonSmall?.setOnCheckStateChangeListener { view, checked ->
                if (SPHelper.getInstance().getBoolean("isLogin") == false) {
                    ARouter.getInstance().build("/frame/login").navigation()
                } else {
                    if (!checked) {
                        sendPraise(
                            PraiseVideoRequestBean(
                                SPHelper.getInstance().getString("token", "")!!,
                                "status",
                                PraiseVideoRequestBean.Data("0", merchantData[position].id.toString())
                            )
                            , count_like
                        )
                    } else {
                        sendPraise(
                            PraiseVideoRequestBean(
                                SPHelper.getInstance().getString("token", "")!!,
                                "status",
                                PraiseVideoRequestBean.Data("1", merchantData[position].id.toString())
                            ),
                            count_like
                        )
                    }
                }
            }

            val videoContainer = view.findViewById<View>(R.id.txVideo) as TXCloudVideoView
            // Every instantiation makes a new player bound to this page's video view.
            val playerInfo = createPlayerInfo(position)
            playerInfo.view = videoContainer
            playerInfo.player.setPlayerView(videoContainer)
            playerInfo.player.setLoop(true)

            // Autoplay is off, so this only loads the video. It starts when onPlayEvent or
            // transformPage resumes it.
            playerInfo.player.startPlay(merchantData[position].video_play_url)

            // A tap anywhere on the page pauses or resumes this page's player.
            view.setOnClickListener(PlayToggleListener(playerInfo))

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The players are stopped before the view leaves the container.
            releasePlayer(position)
            container.removeView(`object` as View)
        }

        /**
         * Creates a portrait player that keeps the video's aspect ratio. It reports to the
         * activity's onPlayEvent and is added to playerInfos under pos.
         */
        private fun createPlayerInfo(pos: Int): PlayerHolder {
            val playerHolder = PlayerHolder()
            val vodPlayer = TXVodPlayer(this@PreVideoMerActivity)
            vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            vodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            vodPlayer.setVodListener(this@PreVideoMerActivity)
            vodPlayer.setAutoPlay(false)
            val mediaResource = merchantData[pos]
            playerHolder.url =mediaResource.video_play_url
            playerHolder.player = vodPlayer
            playerHolder.position = pos
            playerInfos.add(playerHolder)
            return playerHolder
        }

        /**
         * Stops every player, clearing its last frame, and empties the list; it is called from
         * onDestroy.
         */
        fun releaseAllPlayers() {
            for (playerInfo in playerInfos) {
                playerInfo.player.stopPlay(true)
            }
            playerInfos.clear()
        }

        //释放该页绑定的所有播放器
        private fun releasePlayer(pos: Int) {
            // Keeps looking until no holder for pos remains, so more than one holder for the same
            // page is removed as well.
            while (true) {
                val playerInfo = findPlayerInfo(pos)
                    ?: return
                playerInfo.player.stopPlay(true)
                playerInfos.remove(playerInfo)
            }
        }

        /**
         * Linear scan that returns the first holder for pos, or null if none matches.
         */
        fun findPlayerInfo(pos: Int): PlayerHolder? {
            var i = 0
            val count = playerInfos.size
            while (i < count) {
                val playerInfo = playerInfos[i]
                if (playerInfo.position == pos) {
                    return playerInfo
                }
                i++
            }
            return null
        }

        /**
         * Matches by reference, so only the exact player instance is found.
         */
        fun findPlayerInfoByPlayer(player: TXVodPlayer): PlayerHolder? {
            var i = 0
            val count = playerInfos.size
            while (i < count) {
                val playerInfo = playerInfos[i]
                if (playerInfo.player === player) {
                    return playerInfo
                }
                i++
            }
            return null
        }
    }
}
