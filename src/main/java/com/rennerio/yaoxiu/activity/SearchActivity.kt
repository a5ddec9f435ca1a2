/*
 * Search screen that either searches videos (no "city" extra) or loads merchants for a city,
 * showing results in a two-column staggered grid with a search-history popup under the title bar.
 * A keyword from the keyboard's search action, a history row clicked (delivered over EventBus),
 * pull-to-refresh and load-more all send the keyword and a page number to the presenter. The
 * presenter answers through showVideos or showMerchants, which replace the list when a refresh is
 * in progress and append to it otherwise. keyword, page, city and popupShown are shared by all
 * these paths, so each entry point resets page before a fresh query.
 */
package com.rennerio.yaoxiu.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.MerchantListBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.db.DBManager
import com.rennerio.frame.utils.KeyboardUtils
import com.rennerio.frame.widgets.StaggeredDividerItemDecoration
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.BusinessAdapter
import com.rennerio.yaoxiu.adapter.HistoryAdapter
import com.rennerio.yaoxiu.adapter.SimpleVideoAdapter
import com.rennerio.yaoxiu.contract.MerchantVideoContract
import com.rennerio.yaoxiu.presenter.SearchPresenterImpl
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

@Route(path = "/frame/search")
class SearchActivity : BaseActivity(), TextWatcher, SwipeRefreshLayout.OnRefreshListener,
        LoadMoreModule,
        MerchantVideoContract.View {

    private lateinit var resultAdapter: SimpleVideoAdapter

    private lateinit var businessAdapter: BusinessAdapter
    private lateinit var historyAdapter: HistoryAdapter

    private lateinit var dataList: ArrayList<VideoListBean.Data>

    private lateinit var businessDataList: ArrayList<MerchantListBean.Data>

    private lateinit var presenter: SearchPresenterImpl

    /**
     * Anchor for the history popup's drop-down position; it is made focusable after a search.
     */
    private var titleLayout: LinearLayout? = null

    private var historyPopup: PopupWindow? = null

    /**
     * Page of the current query: 0 for a fresh search, and requestSearch increments it before each
     * load-more, so the first load-more asks for page 1.
     */
    private var page = 0

    /**
     * Last submitted query, reused by refresh and load-more so they ignore unsubmitted edits in
     * the search box.
     */
    private var keyword = ""

    private val keyboardUtils: KeyboardUtils = KeyboardUtils(this)

    /**
     * Set while the history popup is shown, so focus changes and keystrokes do not build a new
     * popup each time; it is cleared wherever the popup is dismissed.
     */
    private var popupShown = false

    private var pendingQuery: String = ""

    /**
     * Empty selects video search; otherwise merchants are loaded for this city, on every request
     * path.
     */
    private var city: String = ""

    override fun dismissLoadingDialog() {
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_search
    }

    override fun initData() {
        presenter = SearchPresenterImpl(this)
        resultAdapter = SimpleVideoAdapter(this, R.layout.item_video_search)
        businessAdapter = BusinessAdapter(R.layout.item_business)
        dataList = arrayListOf()
        businessDataList = arrayListOf()
    }

    override fun initView() {
        // Registers for onHistoryItemClick. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        city = intent.getStringExtra("city") ?: ""

        titleLayout = findViewById(R.id.ll_title)
        swipeLayout.setOnRefreshListener(this)
        ivBack.onClick {
            finish()
        }
        etSearch.addTextChangedListener(this)
        etSearch.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!popupShown && hasFocus) {
                    popupShown = true
                    showHistoryPopup()
                }
            }

        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Turning refreshing on makes the next showVideos or showMerchants replace the
                    // old rows instead of appending to them.
                    swipeLayout.setRefreshing(true)
                    keyword = etSearch.text.toString()
                    page = 0
                    if (city.isEmpty()) {
                        presenter.searchVideos(keyword, page)
                    } else {
                        presenter.loadMerchants(city, keyword, page)
                    }
                    if (keyword.isNotEmpty()) {
                        // Deleting a matching stored entry before adding the keyword keeps it
                        // stored once rather than twice.
                        if (keyword.equals(DBManager.getManager(this@SearchActivity)?.getOneData((keyword))))
                            DBManager.getManager(this@SearchActivity)?.deleteOneData((keyword))

                        DBManager.getManager(this@SearchActivity)?.addDbData(keyword)

                    }
                    historyPopup?.let {
                        if (historyPopup!!.isShowing) {
                            historyPopup?.dismiss()
                            popupShown = false
                        }
                    }
                    keyboardUtils.closeKeyboard()
                    // Gives focus a target other than the search box once the keyboard closes.
                    titleLayout?.setFocusable(true)
                    return true
                }

                return false
            }
        })

        rvSearch.apply {
            // The adapter is picked once here; city is not changed afterwards, so the grid keeps
            // the same row type.
            adapter = if (city.isEmpty()) resultAdapter else businessAdapter
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(StaggeredDividerItemDecoration(this@SearchActivity, this))
        }

        // Load-more triggers requestSearch, which advances page and requests the next batch for
        // the stored keyword.
        resultAdapter.loadMoreModule.isEnableLoadMore = true
        resultAdapter.loadMoreModule.setOnLoadMoreListener { requestSearch(city) }
        businessAdapter.loadMoreModule.setOnLoadMoreListener { requestSearch(city) }

        resultAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemData = adapter.getItem(position) as VideoListBean.Data
                // The preview screen receives the whole loaded list plus the tapped position, so
                // it can move through the other results.
                ARouter.getInstance().build("/frame/pre")
                        .withString("url", itemData.video_play_url)
                        .withParcelableArrayList("data", dataList)
                        .withInt("index", position)
                        .navigation()
            }

        })

        businessAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemData = adapter.getItem(position) as MerchantListBean.Data
                ARouter.getInstance().build("/frame/premer")
                        .withString("url", itemData.video_play_url)
                        .withParcelableArrayList("data", businessDataList)
                        .withInt("index", position)
                        .navigation()
            }

        })

    }

    private fun requestSearch(city: String) {
        ++page
        if (city.isEmpty()) {
            presenter.searchVideos(keyword, page)
        } else {
            presenter.loadMerchants(city, keyword, page)
        }
    }

    fun showHistoryPopup() {

        //加载布局
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(R.layout.item_search_history_pop, null)
        //创建popupWindow
        historyPopup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        historyAdapter = HistoryAdapter(R.layout.item_search_history)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        popupView.findViewById<RecyclerView>(R.id.rv_history).layoutManager = layoutManager
        popupView.findViewById<RecyclerView>(R.id.rv_history).adapter = historyAdapter
        // Rebuilt from the database each time the popup opens, so it reflects searches saved since
        // the last opening.
        val contents: List<String>? = DBManager.getManager(this)?.allContent
        val list = ArrayList<String>()
        var index = 0
        //最多显示5条历史记录
        contents?.let {
            for (content in it) {
                // Only the first five stored entries are kept: with eight stored, rows 0 to 4 are
                // added, then the clear row, giving six rows.
                if (index++ < 5)
                    list.add(content)
            }
        }

        if (list.size > 0)
            // onHistoryItemClick treats a message with exactly this text as clear-all, so both
            // strings must stay identical.
            list.add("清空搜索历史")

        // With no history the adapter is left empty and the popup still opens.
        if (!list.isEmpty()) {
            historyAdapter.setNewInstance(list)
            historyAdapter.notifyDataSetChanged()
        }
        historyPopup?.let {
            if (!historyPopup!!.isShowing) {
                historyPopup?.showAsDropDown(titleLayout)
            }
        }

    }

    override fun showDataEmptyView() {
    }

    override fun showLoadingDialog() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showMerchants(data: MerchantListBean) {
        if (swipeLayout.isRefreshing) {
            // A pull-to-refresh or a new search is in progress, so the old merchants are dropped
            // before the new batch is added.
            swipeLayout.setRefreshing(false)
            businessDataList.clear()
        }
        businessDataList.addAll(data.data)
        businessAdapter.setList(businessDataList)
        // A batch with fewer than 10 items, a merchant page, is taken as the last one.
        if (data.data.size < 10) {
            //数据全部加载完毕
            businessAdapter.loadMoreModule.isEnableLoadMore = false
        }
    }

    override fun showMessage(msg: String) {
    }

    override fun showNetErrorView() {
    }

    override fun showVideos(data: VideoListBean) {
        if (swipeLayout.isRefreshing) {
            swipeLayout.setRefreshing(false)
            dataList.clear()
        }
        dataList.addAll(data.data)
        resultAdapter.setList(dataList)
        // A batch with fewer than 20 videos is taken as the last one.
        if (data.data.size < 20) {
            //数据全部加载完毕
            resultAdapter.loadMoreModule.isEnableLoadMore = false
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Typing the first characters opens the history popup unless it is already marked as
        // shown.
        if (s?.toString()?.length!! > 0 && !popupShown) {
            popupShown = true
            showHistoryPopup()
        }
    }

    @Subscribe
    fun onHistoryItemClick(msg: CommonMsgBean) {
        // Only a row of the history list is taken; other pages' events (praisesuccess, ...) are not.
        if (msg.value.isNotEmpty() && ::historyAdapter.isInitialized && msg.value in historyAdapter.data) {
            if (msg.value.equals("清空搜索历史")) {
                DBManager.getManager(this)?.deleteAllName()
                historyPopup?.dismiss()
                popupShown = false
                page = 0
                // The empty text gives onTextChanged a length of zero, so the popup is not
                // reopened.
                etSearch.setText("")
                dataList.clear()
                // The grid keeps its own copy of the rows, so it is emptied with the list.
                resultAdapter.setList(dataList)

            } else {
                //搜索
                if (city.isEmpty()) {
                    // popupShown is reset only after these setText calls, so the text changes they
                    // cause do not rebuild the popup.
                    etSearch.setText("")
                    etSearch.setText(msg.value)
                    page = 0
                    keyword = msg.value
                    presenter.searchVideos(msg.value, page)
                    // showVideos clears the list only while the swipe layout is refreshing, and
                    // this path does not start a refresh, so the old results are cleared here
                    // instead.
                    dataList.clear()
                    historyPopup?.dismiss() //点击了历史记录的item，去请求网络数据
                } else {
                    etSearch.setText("")
                    etSearch.setText(msg.value)
                    page = 0
                    keyword = msg.value
                    presenter.loadMerchants(city, msg.value, page)
                    businessDataList.clear()
                    historyPopup?.dismiss()
                }
                popupShown = false
            }
        }
    }

    override fun onRefresh() {
        // SwipeRefreshLayout is already refreshing when it calls this, so the show methods replace
        // the list with page 0.
        page = 0
        if (city.isEmpty()) {
            presenter.searchVideos(keyword, page)
        } else {
            presenter.loadMerchants(city, keyword, page)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView so the bus no longer delivers history clicks to
        // this finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // A popup still showing is dismissed so it does not stay attached to the activity's window
        // after it is destroyed.
        if (historyPopup != null) {
            if (historyPopup!!.isShowing) {
                historyPopup!!.dismiss()
                historyPopup = null
            }
        }
    }
}
