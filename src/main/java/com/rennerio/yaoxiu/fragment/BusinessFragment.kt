/*
 * Shows a two-column staggered grid of merchants for one city, with a banner header, a search box,
 * a message button and a city picker. initData must run before initView, because initView uses the
 * presenter and adapter that initData creates. The presenter answers through the View callbacks:
 * showMerchants and showMoreMerchants append items to listData, showBanner installs the header,
 * and showDataEmptyView sets the empty layout. The city starts as the stored "city" value. Picking
 * a new city in CityListActivity comes back through onActivityResult, which reloads the banners
 * and resets the list through onHiddenChanged(false).
 */
package com.rennerio.yaoxiu.fragment

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.LayoutInflater
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.BusinessBannerBean
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.MerchantListBean
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.widgets.StaggeredDividerItemDecoration
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.activity.CityListActivity
import com.rennerio.yaoxiu.adapter.BusinessAdapter
import com.rennerio.yaoxiu.adapter.BusinessBannerAdapter
import com.rennerio.yaoxiu.contract.MerchantContract
import com.rennerio.yaoxiu.presenter.MerchantPresenterImpl
import kotlinx.android.synthetic.main.fragment_shop.*
import kotlinx.android.synthetic.main.fragment_shop_header.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class BusinessFragment : BaseFragment(), MerchantContract.View {
    private lateinit var presenter: MerchantPresenterImpl
    private lateinit var listData: ArrayList<MerchantListBean.Data>
    private lateinit var bannerData: ArrayList<BusinessBannerBean.Data>
    private lateinit var adapter: BusinessAdapter
    /**
     * Page number of the last request: 0 for the top-merchants load, then raised before each
     * load-more request.
     */
    private var page = 0
    private var city: String? = null
    private var changeListener: TabSwitchListener? = null
    /**
     * Matched in onActivityResult to recognise the result coming back from CityListActivity.
     */
    private val cityRequestCode = 999
    private var showHeader = true

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs from the load-more listener, so the first load-more asks for page 1, the next for page
     * 2, and so on; the city comes from the label, which onActivityResult keeps equal to the city
     * field.
     */
    private fun requestData() {
        page++
        presenter.loadMerchants(tvLocation.text.toString(), "", page)
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_shop
    }

    override fun showLoadingDialog() {

    }

    override fun dismissLoadingDialog() {

    }

    override fun showNetErrorView() {

    }

    override fun showDataEmptyView() {
        adapter.setEmptyView(R.layout.empty_view)
    }

    /**
     * 切换Tab回调接口
     */
    interface TabSwitchListener {
        /**
         * The message button passes index 3.
         */
        fun selectTab(index: Int)
    }

    override fun showLoadingFailedView() {

    }

    override fun showMessage(msg: String) {

    }

    /**
     * The adapter always gets the whole accumulated list, not only the new page; a page of, say, 7
     * items is below 10, so load more is ended.
     */
    override fun showMerchants(data: MerchantListBean) {
        listData.addAll(data.data)
        adapter.setList(listData)
        if (data.data.size < 10)
            adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showMoreMerchants(data: MerchantListBean) {
        listData.addAll(data.data)
        presenter.loadMerchants(city.toString(), "", page)
    }

    @SuppressLint("InflateParams")
    override fun showBanner(data: BusinessBannerBean) {
        // Inflated without a parent because the adapter attaches it as a header, hence the lint
        // suppression.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_shop_header, null)
        (view.banner as com.youth.banner.Banner<BusinessBannerBean.Data, BusinessBannerAdapter>).setAdapter(BusinessBannerAdapter(activity!!, data.data))
        view.banner.setIndicator(com.youth.banner.indicator.CircleIndicator(activity))
        view.banner.start()
        // After a city has been picked, showHeader is false, so the banner of the new city replaces
        // the header instead of adding a second header view.
        if (showHeader)
            adapter.addHeaderView(view)
        else
            adapter.setHeaderView(view)
        adapter.notifyDataSetChanged()
    }

    override fun initData() {
        presenter = MerchantPresenterImpl(this)
        listData = ArrayList()
        bannerData = ArrayList()
        adapter = BusinessAdapter(R.layout.item_business)
    }

    override fun initView() {
        // Falls back to the default given here when no city has been stored.
        tvLocation.text = SPHelper.getInstance().getString("city", "")
        rvShop.adapter = adapter
        // Two vertical columns whose items may differ in height.
        rvShop.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvShop.addItemDecoration(StaggeredDividerItemDecoration(activity!!, rvShop))
        // The city is read from the label here, and again when a city is picked.
        city = tvLocation.text.toString()
        tvLocation.onClick {
            val intent = Intent(activity, CityListActivity::class.java)
            intent.putExtra("cityName", city)
            startActivityForResult(intent, cityRequestCode)
        }

        // The first list load uses loadTopMerchants with page 0; later pages go through
        // loadMerchants in requestData. The !! holds because city was assigned just above.
        presenter.loadTopMerchants(city!!, "", page)
        presenter.loadBanners(tvLocation.text.toString())
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestData()
        }
        //搜索框
        rlSearch.onClick {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/frame/search")
                    .withString("city", tvLocation.text.toString())
                    .withString("bussiness", "bussiness")
                    .navigation()
        }
        msg.onClick {
            changeListener?.selectTab(3)
            EventBus.getDefault().post(CommonMsgBean("jumpMsgTab"))
        }
        // The target receives every loaded merchant along with the clicked position, not only the
        // clicked item.
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as MerchantListBean.Data
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/frame/premer")
                    .withString("url", data.video_play_url)
                    .withParcelableArrayList("data", listData)
                    .withInt("index", position)
                    .navigation()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when the fragment becomes visible again, and also when onActivityResult calls it
        // directly.
        if (!hidden) {
            // Clearing the list (and the grid with it) first keeps the reloaded top merchants from
            // being appended to the old items, and paging starts again from the first page.
            listData.clear()
            adapter.setList(listData)
            page = 0
            // Loads with the city field rather than the label; the two are set together in
            // onActivityResult.
            presenter.loadTopMerchants(city!!, "", page)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getChangeListener(): TabSwitchListener? {
        return changeListener
    }

    /**
     * The host sets this so that the message button can switch it to tab 3.
     */
    fun setChangeListener(mChangeListener: TabSwitchListener) {
        this.changeListener = mChangeListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the city picker that ended with RESULT_OK are handled; other results
        // are ignored.
        if (resultCode == RESULT_OK && requestCode == cityRequestCode) {
            val cityName = data?.extras!!.getString("city")
            // The label, banners and list change only when a "city" extra is present.
            if (cityName != null) {
                tvLocation?.text = cityName
                showHeader = false
                presenter.loadBanners(cityName)
                city = cityName
                // Reuses the visibility path to clear the grid and load page 0 for the new city.
                onHiddenChanged(false)
            }
        }
    }
}
