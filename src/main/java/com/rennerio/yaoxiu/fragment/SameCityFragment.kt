/*
 * Shows a two-column staggered grid of nearby videos for the current city, fetched page by page
 * through VideoPresenterImpl.loadNearbyVideos and drawn by PlayCountVideoAdapter. The city starts
 * from a saved preference. It can then change through a local broadcast on the com.city.info
 * action or through a pick returned by CityListActivity, which opens from the header or the empty
 * view. A broadcast, a picked city and pull-to-refresh each reset page to 0 and set shouldReload,
 * so the next showVideos replaces the list; load-more increments page and appends. initView relies
 * on the lateinit adapter and presenter built in onCreate.
 */
package com.rennerio.yaoxiu.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.utils.LocationUtils
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.frame.widgets.StaggeredDividerItemDecoration
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.activity.CityListActivity
import com.rennerio.yaoxiu.adapter.PlayCountVideoAdapter
import com.rennerio.yaoxiu.contract.VideoContract
import com.rennerio.yaoxiu.presenter.VideoPresenterImpl

import kotlinx.android.synthetic.main.fragment_samecity.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @Description 同城
 */
class SameCityFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, com.chad.library.adapter.base.module.LoadMoreModule, VideoContract.View {
    private lateinit var adapter: PlayCountVideoAdapter
    private lateinit var presenter: VideoPresenterImpl
    /**
     * Zero-based page index sent to the presenter; refresh or a city change resets it to 0 and
     * loadNextPage increments it.
     */
    private var page = 0

    /**
     * 城市显示TextView
     */
    private var cityNameView: TextView? = null
    /**
     * Request code used by both change-city buttons; onActivityResult ignores results without it.
     */
    private val cityRequestCode = 999;
    private val videoList = ArrayList<VideoListBean.Data>()
    private var city = ""
    /**
     * Coordinates are kept as strings, in the form passed to loadNearbyVideos, and stay empty
     * until a broadcast or a picked city fills them.
     */
    private var latitude = ""
    private var longitude = ""
    private var province = ""
    /**
     * While true, the next showVideos clears the list before adding; showVideos then sets it to
     * false so later pages append.
     */
    private var shouldReload = true//是否需要重新加载数据,如果之前已经加载过不再重新请求
    /**
     * Limits the onResume load to the first resume; later resumes keep what is already shown.
     */
    private var isFirstResume = true


    /**
     * Stores the new location and reloads the list for it from the first page.
     */
    private val cityReceiver = object : BroadcastReceiver() {
        // A missing intent or extra leaves city and province empty; a missing coordinate extra
        // becomes the string 0.0.
        override fun onReceive(context: Context?, intent: Intent?) {
            // 收到广播后，更新城市和经纬度
            city = intent?.getStringExtra("city") ?: ""
            cityNameView?.text = city
            province = intent?.getStringExtra("province") ?: ""
            latitude = intent?.getDoubleExtra("lat", 0.0).toString()
            longitude = intent?.getDoubleExtra("long", 0.0).toString()
            // onRefresh clears the list and requests page 0 with the new coordinates.
            onRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick started with cityRequestCode is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == cityRequestCode) {
            val cityName = data?.extras!!.getString("city")
            val pickedLatitude = data?.extras!!.getString("lat")
            // Coordinates come back as string extras under the keys lat and log.
            val pickedLongitude = data?.extras!!.getString("log")
            // Nothing changes if the result carries no city.
            cityName?.let {
                cityNameView?.text = it
                longitude = pickedLongitude.toString()
                latitude = pickedLatitude.toString()
                shouldReload = true
                page = 0
                videoList.clear()
                city = it
                // Pushing the emptied list clears the grid at once, before the new city's first
                // page arrives.
                adapter.setList(videoList)
                // Shows the spinner; showVideos or dismissLoadingDialog turns it off.
                swipeLayout.isRefreshing = true
                presenter.loadNearbyVideos(page, it, latitude, longitude)
            }
        }
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_samecity
    }

    override fun initData() {

    }

    override fun initView() {
        swipeLayout.setOnRefreshListener(this)
        // Makes the refresh layout fill its parent, minus 50dp at the top and bottom.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = ScreenUtils.dp2px(50)
        params.bottomMargin = ScreenUtils.dip2px(50)
        swipeLayout.layoutParams = params
        rvCity.adapter = adapter
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvCity.layoutManager = layoutManager
        rvCity.addItemDecoration(StaggeredDividerItemDecoration(context!!, rvCity))
        adapter.loadMoreModule.isEnableLoadMore = true
        // Reaching the end of the grid asks for the next page.
        adapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                loadNextPage()
            }
        })
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.getItem(position) as VideoListBean.Data
                // Opens the player route with the clicked video's URL, the whole loaded list and
                // the clicked index.
                ARouter.getInstance().build("/frame/pre")
                        .withString("url", data.video_play_url).withParcelableArrayList("data", videoList).withInt("index", position).navigation()
            }
        })
        activity?.let {
            // Starts the LocationUtils location service; onDestroy stops it again.
            LocationUtils(it).startLocalService()
        }
        // A saved non-empty city becomes the city for the first load in onResume.
        val cityName = SPHelper.getInstance().getString("city")
        if (cityName?.isNotEmpty()!!) {
            city = SPHelper.getInstance().getString("city") ?: ""
        }

        val mFilter = IntentFilter("com.city.info")
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(cityReceiver, mFilter)
        }
        // The header holds the city name and a change-city button; it is inflated with no parent
        // and added as the adapter's header.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_location_city, null)
        cityNameView = view.findViewById(R.id.tvCityName)
        cityNameView?.text = city
        val tvChangeCity = view.findViewById<TextView>(R.id.tvChangeCity)
        // Opens the city list with the current city; the pick comes back in onActivityResult under
        // cityRequestCode.
        tvChangeCity.onClick {
            val intent = Intent(activity, CityListActivity::class.java)
            intent.putExtra("cityName", city)
            startActivityForResult(intent, cityRequestCode)
        }
        // Removing the old headers first stops a repeated initView from stacking a second header.
        adapter.removeAllHeaderView()
        adapter.addHeaderView(view, -1, StaggeredGridLayoutManager.VERTICAL)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is given videoList, the same list the fragment clears and fills.
        adapter = PlayCountVideoAdapter(R.layout.item_video_city, videoList)
        presenter = VideoPresenterImpl(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the service started in initView and drops the broadcast registration, so
        // cityReceiver no longer fires.
        LocationUtils.getInstance().stopLocalService()
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(cityReceiver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Leaves the adapter alone; the grid is redrawn when showVideos receives page 0.
     */
    override fun onRefresh() {
        videoList.clear()
        page = 0
        shouldReload = true
        presenter.loadNearbyVideos(page, city, latitude, longitude)
    }

    override fun onResume() {
        super.onResume()
        //只有需要重新请求数据的时候才重新请求
        if (shouldReload && isFirstResume) {
            // The initial load asks for page 0 with the saved city and coordinates that stay empty
            // unless a broadcast has already filled them.
            presenter.loadNearbyVideos(page, city, latitude, longitude)
            isFirstResume = false
        }
    }

    private fun loadNextPage() {
        // Appends, because shouldReload is false after the first showVideos: 10 items on page 0
        // plus 10 on page 1 shows 20.
        page++
        presenter.loadNearbyVideos(page, city, latitude, longitude)
    }

    override fun showVideos(data: VideoListBean) {
        // Refresh, a city pick or the initial state set this, so a first page replaces what is
        // shown.
        if (shouldReload) {
            videoList.clear()
        }
        swipeLayout?.apply {
            if (this.isRefreshing) {
                this.isRefreshing = false
            }
        }
        videoList.addAll(data.data)
        adapter.setList(videoList)
        adapter.notifyDataSetChanged()
        // An empty page, first or later, shows a toast and ends load-more with its end view
        // hidden.
        if (data.data.isEmpty()){
            ToastUtils.show("没有更多了")
            adapter.loadMoreModule.loadMoreEnd(true)
        }
        shouldReload = false
    }


    override fun showMoreVideos(data: VideoListBean) {

    }


    override fun showLoadingDialog() {

    }

    override fun showNetErrorView() {
    }

    override fun showDataEmptyView() {
        // Set as the adapter's empty view, with the current city and its own change-city button,
        // which starts the same CityListActivity flow as the header.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_city_view, null)
        adapter.setEmptyView(emptyView)
        val tvCityName = emptyView.findViewById<TextView>(R.id.tvEmptyCityName)
        tvCityName.text = city
        val emptyChangeCity = emptyView.findViewById<TextView>(R.id.tvEmptyChangeCity)
        emptyChangeCity.onClick {
            val intent = Intent(activity, CityListActivity::class.java)
            intent.putExtra("cityName", city)
            startActivityForResult(intent, cityRequestCode)
        }
        adapter.notifyDataSetChanged()
    }

    override fun showLoadingFailedView() {
    }

    override fun dismissLoadingDialog() {
        // Only stops the pull-to-refresh spinner; the ?. call skips it when swipeLayout is null.
        swipeLayout?.apply {
            if (this.isRefreshing) {
                this.isRefreshing = false
            }
        }
    }

    override fun showMessage(msg: String) {

    }

}
