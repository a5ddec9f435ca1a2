/*
 * Shows a bottom-sheet panel of share, download, report and collect actions for one video, plus a
 * horizontal row of followed users who can be sent the video in a private chat. The video's ids,
 * URL and share data go into the fragment arguments once and are read back through getters on
 * every access. onCreateView inflates the sheet, keeps its views, starts two RxJava requests
 * (follow list and collect status) and wires the buttons. Both responses arrive on the main thread
 * and fill in the friend row and the collect label. The collect button then reads that label to
 * decide which status to post, and the download button runs the downloader on a fresh thread,
 * closing the panel on success.
 */
package com.rennerio.yaoxiu.dialog.share

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rennerio.frame.bean.CollectBean
import com.rennerio.frame.bean.FollowListBean
import com.rennerio.frame.bean.VideoSingleBean
import com.rennerio.frame.bean.request.CollectRequestBean
import com.rennerio.frame.bean.request.FollowListRequestBean
import com.rennerio.frame.bean.request.VideoSingleRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.utils.DownloadCallback
import com.rennerio.yaoxiu.utils.FileDownloader
import com.rennerio.yaoxiu.utils.VideoFileUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.item_friend_conversation.view.*
import kotlinx.android.synthetic.main.item_share.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.io.File

class SharePanelDialog() : BottomSheetDialogFragment() {
    // Kept in the arguments, so the system can build the panel again after a rotation or a restore.
    constructor(userId: Int, videoId: Int, shareUrl: String, shareParam:
    ShareParam, extraId: Int?) : this() {
        arguments = Bundle().apply {
            putInt("userId", userId)
            putInt("videoId", videoId)
            putString("shareUrl", shareUrl)
            putSerializable("shareCallback", shareParam)
            putSerializable("extraId", extraId)
        }
    }

    /**
     * Each of these getters reads the arguments again on every access, so requireArguments throws
     * if the panel was built with the no-argument constructor and nothing set arguments.
     */
    val userId get() = requireArguments().getInt("userId")
    val videoId get() = requireArguments().getInt("videoId")
    /**
     * Throws if no shareUrl was stored, since the secondary constructor always puts a non-null
     * one.
     */
    val shareUrl get() = requireArguments().getString("shareUrl")!!
    val shareParam get() = requireArguments().getSerializable("shareCallback") as ShareParam
    private val extraId get() = requireArguments().getSerializable("extraId") as Int?
    private var privateShareDialog: PrivateChatDialog? = null
    private lateinit var friendAdapter: ShareFriendAdapter

    private lateinit var shareRecycler: RecyclerView
    private lateinit var mLLHeader: LinearLayout
    private val followList: ArrayList<FollowListBean> = ArrayList()
    private var collectText: TextView? = null
    private var dismissAfterAction = true

    /**
     * Inner, so convert and showShareDialog can reach shareParam, privateShareDialog and the
     * dialog's childFragmentManager.
     */
    inner class ShareFriendAdapter(layoutResId: Int) : BaseQuickAdapter<FollowListBean.Data, BaseViewHolder>(layoutResId) {

        private fun showShareDialog(userName: String, imgUrl: String, videoUrl: String, videoId: String) {
            // Built for the friend tapped.
            privateShareDialog = PrivateChatDialog(userName, imgUrl, videoUrl, videoId)
            privateShareDialog?.show(childFragmentManager, "private")
        }

        /**
         * Binds one followed user: nick name as the label, head image loaded with an empty string
         * when it is null, and a click handler for that row.
         */
        override fun convert(helper: BaseViewHolder, item: FollowListBean.Data) {
            helper.itemView.tvName.text = item.user_nick_name
            GlideImageManager.loadImage(context, item.user_head_img ?: "", helper.itemView.ivFriend)
            helper.itemView.onClick {
                // The selection flag lives on the data item, and the ivFriendBg overlay mirrors
                // it; every tap still opens the chat dialog, whether the item was just selected or
                // deselected.
                item.selectStatus = !item.selectStatus
                helper.itemView.ivFriendBg.visibility = if (item.selectStatus) View.VISIBLE else View.GONE
                // The chat dialog gets the friend's user_name together with the image, URL and
                // video id carried in shareParam.
                showShareDialog(item.user_name, shareParam.shareImageUrl, shareParam.shareUrl, shareParam.shareVideoId)
            }
        }
    }

    private fun bindClickListeners(view: View) {
        view.ll_friend.onClick {

        }
        view.ll_wechat.onClick {
            // Runs only while the fragment is attached, because context is null otherwise.
            context?.let { WeChatShare(it, 1, shareParam) }

        }
        view.ll_wechat_circle.onClick {

        }
        view.ll_qq_friend.onClick {

        }
        view.ll_qq_qzone.onClick {

        }
        view.ll_download.onClick {
            downloadVideo(shareUrl)
        }
        view.ll_report.onClick {
            // Opens the report screen by route path, passing this panel's userId and videoId as
            // the userID and videoID extras.
            ARouter.getInstance().build("/frame/report").withInt("userID", userId).withInt("videoID", videoId).navigation()
        }
        view.ll_collect.onClick {
            // The label text decides the request: when it reads "已收藏" the tap sends status 0, and
            // any other text sends 1. Example: after loadCollectStatus sees is_collect 1, the
            // label is "已收藏", so a tap posts 0.
            updateCollect(if (collectText?.text!! == "已收藏") 0 else 1)
        }
        view.ll_link.onClick {

        }
        view.tvCancle.onClick {
            dismiss()
        }
    }

    /**
     * Builds the FileDownloader and calls start inside a new Thread. On success it shows a toast,
     * opens the saved file through VideoFileUtils and dismisses the panel; an error leaves the
     * panel open.
     */
    private fun downloadVideo(url: String) {
        val thread = Thread {
            FileDownloader(context, url).setListener(object : DownloadCallback {
                override fun onStart() {
                    Log.d("downloadVideo", "onPrepare")
                }

                override fun onSuccess(path: String) {
                    ToastUtils.show("视频已保存到相册")
                    VideoFileUtils.openFile(context, File(path))
                    dismissAfterAction = true
                    dismiss()

                }

                override fun onError(error: Throwable) {
                    dismissAfterAction = true
                }

            }).start()
        }
        thread.start()
    }

    private fun loadCollectStatus() {
        // Uses the stored login token, with an empty string as the default when none is saved.
        val token = SPHelper.getInstance().getString("token", "")!!
        val contentId = videoId
        // Asks for this video's details with the "view" action, only to learn whether the user has
        // collected it.
        val videoSingleRequestBean = VideoSingleRequestBean(token, "view", VideoSingleRequestBean.Data(contentId))
        RetrofitManager.getInstance().apiService.getVideoDetailById(videoSingleRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VideoSingleBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(videoSingleBean: VideoSingleBean) {
                        // is_collect 0 shows the uncollected label, and any other value shows
                        // "已收藏", which then drives the next collect tap.
                        if (videoSingleBean.data.is_collect == 0) {
                            collectText?.text = "收藏"
                        } else {
                            collectText?.text = "已收藏"
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * Requests the first page (offset 0, 20 entries) of users followed by the stored userId,
     * falling back to 0 when no userId is saved.
     */
    fun loadFollowList() {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        val followsValue = "follow_follows"
        val data = FollowListRequestBean.Data(SPHelper.getInstance().getInt("userId", 0))
        val paging = FollowListRequestBean.Paging(0,20)
        val followListRequestBean = FollowListRequestBean(token, followsValue, data,paging)
        RetrofitManager.getInstance().apiService.getFollowListData(followListRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FollowListBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(followListBean: FollowListBean) {
                        // Only a non-empty list makes the header visible and attaches the adapter
                        // and a horizontal layout manager, so with no follows the recycler gets
                        // neither.
                        if (!followListBean.data.isEmpty()) {
                            mLLHeader.visibility = View.VISIBLE
                            shareRecycler.adapter = friendAdapter
                            shareRecycler.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                            // The response data is copied into a new list before it is handed to
                            // the adapter, so the adapter holds its own list and not the
                            // response's.
                            val list = java.util.ArrayList<FollowListBean.Data>()
                            list.addAll(followListBean.data)
                            friendAdapter.setNewData(list)
                        }

                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * Posts the new collect status for this video under the "status" action, sending both the
     * status and the video id as strings.
     */
    fun updateCollect(status: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        val contentId = videoId.toString()
        val statusStr = status.toString()
        val collectRequestBean = CollectRequestBean(token, "status", CollectRequestBean.Data(statusStr, contentId))
        RetrofitManager.getInstance().apiService.collectStatus(collectRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CollectBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(collectBean: CollectBean) {
                        // A non-zero id in the reply counts as collected and sets the label to
                        // "已收藏"; an id of 0 counts as removed. Example: posting 1 and getting back
                        // id 0 still shows the removed toast.
                        if (collectBean.data.id != 0) {
                            ToastUtils.show("收藏成功")
                            collectText?.text = "已收藏"
                        } else {
                            ToastUtils.show("取消收藏")
                            collectText?.text = "收藏"
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it is called here in onCreate; it
        // applies the custom bottom-sheet theme with no frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.item_share, container, true)
        // Spans the full width, and its height follows the content.
        view.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        shareRecycler = view.rvShareFriend
        // The adapter is created here but attached to the recycler only after a non-empty follow
        // list arrives.
        friendAdapter = ShareFriendAdapter(R.layout.item_friend_conversation)
        mLLHeader = view.llHeaderContain

        // shareRecycler, friendAdapter and mLLHeader are assigned above this call because the
        // follow-list callback uses all three lateinit fields.
        loadFollowList()
        bindClickListeners(view)
        // Lets a tap outside the sheet close it.
        dialog?.setCanceledOnTouchOutside(true)
        // collectText is assigned before loadCollectStatus runs, so the status reply has a label
        // to update.
        collectText = view.tv_collect
        loadCollectStatus()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
