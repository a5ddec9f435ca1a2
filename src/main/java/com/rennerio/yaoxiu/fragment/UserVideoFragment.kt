/*
 * Shows a user's videos, or the videos they liked, in a three-column grid with paged loading.
 * initData must create the presenter and lists before initView builds the adapter, grid, spacing
 * and load-more listener and requests page 0. Each scroll to the end advances the page counter and
 * asks again; batches arrive in showVideos or showMoreVideos, which append to separate lists, hand
 * that list to the adapter and reinstall a tap handler that opens the preview route with the whole
 * list and the tapped index. A batch with fewer than 10 entries ends load-more.
 */
package com.rennerio.yaoxiu.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.MerchantInfoBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.adapter.UserVideoAdapter
import com.rennerio.yaoxiu.contract.MerchantDetailContract
import com.rennerio.yaoxiu.presenter.ProfilePresenterImpl
import com.rennerio.yaoxiu.widget.DividerStyle
import com.rennerio.yaoxiu.widget.GridSpacingDecoration

// type 0 lists the user's own videos, any other value the liked ones. Both are kept in the
// arguments, so the system can make the fragment again with the empty constructor.
class UserVideoFragment() : BaseFragment(), LoadMoreModule, MerchantDetailContract.View {
    constructor(type: Int, userId: Int) : this() {
        arguments = Bundle().apply { putInt("type", type); putInt("userId", userId) }
    }
    /**
     * Both read the arguments on each access; a missing key reads as 0.
     */
    private val type: Int get() = requireArguments().getInt("type")
    private val userId: Int get() = requireArguments().getInt("userId")
    private lateinit var mAdapter: UserVideoAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var mPresenter: ProfilePresenterImpl
    /**
     * Page last requested: initView asks for 0 and each load-more first adds one, so requests go
     * 0, 1, 2 and so on.
     */
    private var page = 0
    private lateinit var spareData: ArrayList<VideoListBean.Data>
    /**
     * User and liked batches build up in separate lists; each show method passes its own list to
     * the adapter and to the preview screen.
     */
    private lateinit var mData_user: ArrayList<VideoListBean.Data>
    private lateinit var mData_like: ArrayList<VideoListBean.Data>

    private fun loadVideos() {
        page++
        if (type == 0) {
            mPresenter.loadUserVideos(page, userId)
        } else {
            mPresenter.loadUserLikes(page, userId)
        }
    }

    /**
     * Spacing of 3 dp converted to pixels, no offsets or margins, drawn in the color DividerColor
     * returns. activity!! throws if the fragment has no activity.
     */
    fun addDivider(rv: RecyclerView) {
        rv.addItemDecoration(
            GridSpacingDecoration.Builder(activity!!, 1)
                .setSpacing(ScreenUtils.dip2px(3))
                .setStartOffset(0)
                .setEndOffset(0)
                .setMargins(0, 0, 0, 0)
                .setColorProvider(DividerColor())
                .build()
        )
    }

    override fun showDataEmptyView() {
        mAdapter.setEmptyView(R.layout.empty_view)
    }

    override fun showLoadingFailedView() {

    }

    override fun showNetErrorView() {

    }

    override fun showMerchantInfo(data: MerchantInfoBean) {
    }

    override fun showUserInfo(data: UserInfoBean) {
    }

    override fun showVideos(data: VideoListBean) {
        // A null or empty batch leaves the list and the adapter as they were.
        if (!data.data.isNullOrEmpty()) {
            mData_user.addAll(data.data)
            mAdapter.setList(mData_user)
            mAdapter.notifyDataSetChanged()
        }
        // Set again on every batch, replacing the previous listener; it reads mData_user when
        // tapped, so the preview gets all rows loaded so far together with the tapped position as
        // index.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val videoListBean =
                    adapter.getItem(position) as VideoListBean.Data
                ARouter.getInstance().build("/frame/pre").withString("url", videoListBean.video_play_url)
                    .withParcelableArrayList("data", mData_user).withInt("index", position).navigation()
            }
        })
        // Runs for every batch, even an empty one or one with no list. Any batch with fewer than 10
        // entries triggers this call.
        if (data.data.isNullOrEmpty() || data.data.size < 10)
            mAdapter.loadMoreModule.loadMoreEnd(true)

    }

    override fun showMoreVideos(data: VideoListBean) {
        // Same flow as showVideos but for mData_like; the preview also gets the video id.
        if (!data.data.isNullOrEmpty()) {
            mData_like.addAll(data.data)
            mAdapter.setList(mData_like)
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val videoListBean =
                    adapter.getItem(position) as VideoListBean.Data
                ARouter.getInstance().build("/frame/pre").withString("url", videoListBean.video_play_url)
                    .withString("videoId", videoListBean.id).withParcelableArrayList("data", mData_like).withInt("index", position)
                    .navigation()
            }
        })
        // With batches of 10, 10 and 7 entries, load-more stays on after the first two and ends
        // after the third, with 27 rows shown.
        if (data.data.isNullOrEmpty() || data.data.size < 10)
            mAdapter.loadMoreModule.loadMoreEnd(true)

    }

    override fun showMessage(msg: String) {
    }

    override fun showLoadingDialog() {

    }

    override fun dismissLoadingDialog() {
    }

    override fun initData() {
        // Must run before initView, which issues the first request through mPresenter.
        mPresenter = ProfilePresenterImpl(this)

        spareData = arrayListOf()
        mData_user = arrayListOf()
        mData_like = arrayListOf()

    }

    override fun initView() {
        mAdapter = UserVideoAdapter(R.layout.item_user_video)
        // Three columns, scrolling vertically.
        gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // initView finds rvVideo through requireView(), so the fragment's view must already exist
        // and contain it.
        requireView().findViewById<RecyclerView>(ResourceIds.Id.rvVideo).layoutManager =
            gridLayoutManager
        addDivider(requireView().findViewById(ResourceIds.Id.rvVideo))
        requireView().findViewById<RecyclerView>(ResourceIds.Id.rvVideo).adapter = mAdapter

        // Enabled before the first request; onLoadMore goes through loadVideos, which raises page
        // before asking.
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadVideos()
            }
        })


        // The first request uses page 0 directly, without loadVideos, so the counter is still 0
        // afterwards.
        if (type == 0) {
            mPresenter.loadUserVideos(page, userId)
        } else {
            mPresenter.loadUserLikes(page, userId)
        }
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_mine_video
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class DividerColor : DividerStyle.ColorProvider {
        /**
         * Returns opaque black for every position.
         */
        override fun getDividerColor(position: Int, parent: RecyclerView): Int {
            return Color.parseColor("#000000")
        }
    }
}
