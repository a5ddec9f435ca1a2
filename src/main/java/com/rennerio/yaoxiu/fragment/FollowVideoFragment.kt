/*
 * Shows videos from followed users in a two-column staggered grid, with pull-to-refresh, load-more
 * paging and a reload triggered by an EventBus event. Every load calls presenter.loadFollowVideos
 * with the current page. showMoreVideos takes each response and adds it to videoList, or replaces
 * the list's contents while a refresh is running, and then hands the list to the adapter.
 * videoList is shared state: the adapter shows it, and the item click passes the same list and the
 * tapped position to the preview screen. EventBus registration starts in onStart and ends in
 * onDestroy.
 */
package com.rennerio.yaoxiu.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.frame.widgets.StaggeredDividerItemDecoration
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.ScreenAwareVideoAdapter
import com.rennerio.yaoxiu.contract.VideoContract
import com.rennerio.yaoxiu.presenter.VideoPresenterImpl
import kotlinx.android.synthetic.main.fragment_follow.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 关注界面
 */
class FollowVideoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    LoadMoreModule, VideoContract.View {

    private lateinit var adapter: ScreenAwareVideoAdapter
    /**
     * Pages are zero-based. A refresh or a new view resets this to 0, and loadNextPage increments
     * it before the request.
     */
    private var page = 0
    /**
     * The adapter is built on this same object and each setList passes it again, so clear and
     * addAll decide what the grid shows once the adapter is told.
     */
    private var videoList = ArrayList<VideoListBean.Data>()
    private lateinit var presenter: VideoPresenterImpl

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_follow
    }

    override fun initData() {
    }

    override fun initView() {
        adapter = ScreenAwareVideoAdapter(R.layout.item_video_city, videoList)
        presenter = VideoPresenterImpl(this)
        // The home pager makes the view again when the page comes back: the list starts anew.
        videoList.clear()
        page = 0
        presenter.loadFollowVideos(page)
        swipeLayout.setOnRefreshListener(this)
        val params =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        // These top and bottom margins of 50 each replace the swipe layout's params with
        // match-parent ones.
        params.topMargin = ScreenUtils.dp2px(50)
        params.bottomMargin = ScreenUtils.dip2px(50)
        swipeLayout.layoutParams = params
        rvFollow.adapter = adapter
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not shift items between the two columns to close
        // gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        rvFollow.layoutManager = manager
        rvFollow.addItemDecoration(StaggeredDividerItemDecoration(context!!, rvFollow))

        // Reaching the end of the grid calls loadNextPage. loadMoreEnd(true) in showMoreVideos
        // stops this once a page comes back empty.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener { loadNextPage() })
        adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as VideoListBean.Data
            // Because the adapter shows videoList, position indexes both of them, and the preview
            // screen gets the whole current list to page through.
            ARouter.getInstance().build("/frame/pre").withString("url", data.video_play_url).withString("videoId", data.id)
                .withParcelableArrayList("data", videoList).withInt("index", position).navigation()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts until the fragment itself is destroyed, so refreshData can still run
        // while the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        // The list, and the grid with it, is emptied before the response arrives.
        videoList.clear()
        adapter.setList(videoList)
        page = 0
        presenter.loadFollowVideos(page)
    }

    private fun loadNextPage() {
        // Example: after the first load page is 0. The first load-more asks for page 1 and the
        // next for page 2, until a refresh resets it to 0.
        page++
        presenter.loadFollowVideos(page)
    }

    /**
     * Does nothing. The grid is filled only from showMoreVideos.
     */
    override fun showVideos(data: VideoListBean) {
    }

    override fun showMoreVideos(data: VideoListBean) {
        // While the refresh spinner shows, the response replaces the list instead of being
        // appended. Without a view (the home pager let it go) there is no spinner.
        if (swipeLayout?.isRefreshing == true) {
            swipeLayout.setRefreshing(false)
            videoList.clear()
        }
        videoList.addAll(data.data)
        adapter.setList(videoList)
        adapter.notifyDataSetChanged()
        // An empty refresh response also ends up here, which leaves the grid empty and ends
        // load-more.
        if (data.data.isEmpty()) {
            ToastUtils.show("没有更多了")
            adapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun showNetErrorView() {
    }

    /**
     * Clears the shared list, so the grid shows only the empty_view layout.
     */
    override fun showDataEmptyView() {
        videoList.clear()
        adapter.setEmptyView(R.layout.empty_view)
        adapter.setList(videoList)
        adapter.notifyDataSetChanged()
    }

    override fun showLoadingFailedView() {
    }

    override fun showLoadingDialog() {
    }

    override fun dismissLoadingDialog() {
        // Uses a safe call because the view may be gone when this callback arrives.
        if (swipeLayout?.isRefreshing == true) {
            swipeLayout.setRefreshing(false)
        }
    }

    override fun showMessage(msg: String) {
    }

    @Subscribe
    fun refreshData(data: CommonMsgBean) {
        // The list, and the grid with it, is reloaded from the first page.
        if (data.value == "praisesuccess") {
            videoList.clear()
            adapter.setList(videoList)
            page = 0
            presenter.loadFollowVideos(page)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment comes back to the foreground, and EventBus throws if
        // the same subscriber is registered twice, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
