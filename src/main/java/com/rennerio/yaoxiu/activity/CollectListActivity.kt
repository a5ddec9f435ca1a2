package com.rennerio.yaoxiu.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.request.CollectListRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.CollectVideoAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_collect_list.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 我的收藏: the user's collected videos, 20 a page, the next page on reaching the end.
 */
@Route(path = "/frame/collectlist")
class CollectListActivity : BaseActivity() {
    private val adapter = CollectVideoAdapter(R.layout.item_collect_video)
    private var page = 0

    override fun getLayoutID() = R.layout.activity_collect_list

    override fun initData() {
    }

    override fun initView() {
        commonTitle.setTvTitleText("我的收藏")
        commonTitle.ivBack?.onClick { finish() }
        rvCollect.layoutManager = GridLayoutManager(this, 3)
        rvCollect.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view)
        adapter.loadMoreModule.setOnLoadMoreListener { load(page + 1) }
        load(0)
    }

    private fun load(index: Int) {
        val request = CollectListRequestBean(SPHelper.getInstance().getString("token", "") ?: "", "list",
            CollectListRequestBean.Data(), CollectListRequestBean.Paging(index, 20))
        RetrofitManager.getInstance().getApiService().getCollectList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                val rows = bean.data.orEmpty()
                page = index
                if (index == 0) adapter.setList(rows) else adapter.addData(rows)
                if (rows.size < 20) adapter.loadMoreModule.loadMoreEnd(true) else adapter.loadMoreModule.loadMoreComplete()
            }, { adapter.loadMoreModule.loadMoreFail() })
    }
}
