/*
 * Shows a video's comments in a bottom sheet half the screen tall, fetching them page by page
 * through CommentPresenterImpl, which calls back into the CommentContract.View methods here. One
 * page counter ties the flow together: loadNextPage raises it when the list asks for more,
 * showComments replaces or appends rows depending on it, and refreshData resets it to zero.
 * Tapping the comment box opens a CommentDialog, and an EventBus message reloads the first page
 * and closes that dialog.
 */
package com.rennerio.yaoxiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rennerio.frame.bean.CommentListBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.CommentAdapter
import com.rennerio.yaoxiu.contract.CommentContract
import com.rennerio.yaoxiu.dialog.CommentDialog
import com.rennerio.yaoxiu.presenter.CommentPresenterImpl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

class CommentListFragment() : BottomSheetDialogFragment(), LoadMoreModule, CommentContract.View {
    // Kept in the arguments, so the system can build the sheet again after a rotation or a restore.
    constructor(
        videoId: String,
        user_id: String,
        targetName: String,
        nickName: String
    ) : this() {
        arguments = Bundle().apply {
            putString("videoId", videoId)
            putString("user_id", user_id)
            putString("targetName", targetName)
            putString("nickName", nickName)
        }
    }

    /**
     * Each getter throws if the sheet has no arguments or lacks this key, so only a sheet built
     * with the four-argument constructor can read them.
     */
    val videoId get() = requireArguments().getString("videoId")!!
    val user_id get() = requireArguments().getString("user_id")!!
    val targetName get() = requireArguments().getString("targetName")!!
    val nickName get() = requireArguments().getString("nickName")!!
    private lateinit var rvComment: RecyclerView
    private lateinit var mAdapter: CommentAdapter
    /**
     * Starts at 0, the first page; loadNextPage raises it before each further request.
     */
    private var page: Int = 0
    private lateinit var presenter: CommentPresenterImpl
    private lateinit var tvComment: TextView
    private var commentDialog: CommentDialog? = null

    private fun loadNextPage() {
        page++
        presenter.loadComments(page, 0, 0, videoId)
    }

    override fun refresh() {

    }

    override fun showMessage(msg: String) {

    }

    override fun showLoadingDialog() {

    }

    override fun dismissLoadingDialog() {

    }

    override fun showComments(data: CommentListBean) {
        // Page 0 replaces the whole list and any later page appends, so a reload after a new
        // comment does not duplicate the earlier rows.
        if (page == 0) mAdapter.setList(data.data) else mAdapter.addData(data.data)
        mAdapter.loadMoreModule.loadMoreComplete()
        // A page shorter than 20 rows is taken as the last one, so the counter steps back and
        // load-more is switched off. For example, if page 2 returns 7 rows, they are appended,
        // page becomes 1 and scrolling makes no further requests.
        if (data.data.size < 20) {
            page--;
            mAdapter.loadMoreModule.isEnableLoadMore = false
        }
    }

    override fun showDataEmptyView() {

    }

    override fun showLoadingFailedView() {

    }

    override fun showNetErrorView() {

    }

    override fun showCommentsPage(replyPage: CommentListBean, comments: CommentListBean, position: Int) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        // The first page is requested here, while page is still 0 and before the view exists.
        presenter = CommentPresenterImpl(this).apply {
            loadComments(page, 0, 0, videoId)
        }
        // The check keeps a second register call, which EventBus rejects, from being made;
        // onDestroy unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_comment, container, false)
        val screenHeight = ScreenUtils.getScreenHeight(activity!!)
        // On a screen 1920 pixels tall, the sheet is 960 pixels high.
        val peekHeight = screenHeight / 2
        root.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            peekHeight
        )
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvComment = view.findViewById(R.id.rvComment)
        tvComment = view.findViewById(R.id.tvComment)
        tvComment.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.color_ffffff
            )
        )
        rvComment.layoutManager = LinearLayoutManager(context)
        mAdapter = CommentAdapter(R.layout.item_comment_list)
        rvComment.adapter = mAdapter
        // Each scroll to the end of the list calls loadNextPage until showComments turns this off.
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadNextPage()
        }
        tvComment.onClick {
            // user_id must be a numeric string or toInt throws; the current user's id comes from
            // shared preferences and is 0 when none is stored.
            commentDialog = CommentDialog(
                targetName,
                nickName, videoId, 0, 0, user_id.toInt(),
                SPHelper.getInstance().sharedPref("userId").getInt("userId", 0),
            )
            commentDialog?.show(childFragmentManager, "comment")
        }
    }

    @Subscribe
    fun refreshData(data: CommonMsgBean) {
        // Only the "commentsuccess" message reloads from page 0, which makes showComments replace
        // the list.
        when {
            data.value == "commentsuccess" -> {
                page = 0
                presenter.loadComments(page, 0, 0, videoId)
            }
        }
        // Runs for every message received, whatever its value.
        commentDialog?.dismiss()
    }
}
