/*
 * Report screen for a video. It loads report reasons through ReportPresenterImpl into a checkable
 * list. On submit it sends the user ID, the video ID, one combined reason value and the typed
 * reason. initView uses the adapter and presenter that initData creates, so initData must run
 * first. After a submission, status 200 closes the screen and any other status shows the returned
 * message.
 */
package com.rennerio.yaoxiu.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.ReportListBean
import com.rennerio.frame.bean.ReportSubmitBean
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.ReportListAdapter
import com.rennerio.yaoxiu.contract.ReportContract
import com.rennerio.yaoxiu.presenter.ReportPresenterImpl
import kotlinx.android.synthetic.main.activity_report.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 视频举报
 */
@Route(path = "/frame/report")
class ReportActivity : BaseActivity(), ReportContract.View {
    /**
     * Both IDs are 0 when their extra is missing, and they are passed to the submit call
     * unchanged.
     */
    private var videoId: Int = 0
    private var userId: Int = 0
    private lateinit var mPresenter: ReportPresenterImpl
    private lateinit var mAdapter: ReportListAdapter
    private lateinit var reportItems: ArrayList<ReportListBean>
    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {
    }

    override fun showLoadingDialog() {
    }

    override fun showDataEmptyView() {
    }

    override fun showReportList(data: ReportListBean) {
        // Replaces the adapter contents with the fetched items, which computeCheckedTypeSum later
        // reads.
        mAdapter.setList(data.data)
    }

    override fun showReportSubmitted(data: ReportSubmitBean) {
        if (data.status == 200) {
            ToastUtils.show("提交成功")
            finish()
        } else {
            ToastUtils.show(data.msg)
        }
    }

    override fun dismissLoadingDialog() {
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_report
    }

    override fun initData() {
        userId = intent.getIntExtra("userID", 0)
        videoId = intent.getIntExtra("videoID", 0)
        mAdapter = ReportListAdapter(R.layout.item_report)
        mPresenter = ReportPresenterImpl(this)
        reportItems = ArrayList()
    }

    override fun initView() {
        // The request starts before the adapter is attached below. mAdapter already exists from
        // initData, so an early reply can still fill it.
        mPresenter.loadReports()
        commonTitle.setTvTitleText("视频举报")
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        commonTitle.ivBack?.onClick {
            finish()
        }
        rvReport.adapter = mAdapter
        rvReport.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        tvSubmit.onClick {
            // A result of 0 counts as no selection, and nothing is sent.
            val checkedType: Int = computeCheckedTypeSum()
            if (checkedType == 0) {
                ToastUtils.show("请选择相应的选项")
            } else {
                // A reason must be typed as well. Text made only of spaces counts as non-empty.
                if (etReason.text.toString().isNotEmpty()) {
                    mPresenter.submitReport(userId, videoId, checkedType, etReason.text.toString())
                } else {
                    ToastUtils.show("请输入举报理由")
                }
            }
        }
    }

    /**
     * 计算选中的类型
     */
    private fun computeCheckedTypeSum(): Int {
        // Adds the illegal_type_val of every checked item into one number. For example, checked
        // items with values 1 and 4 give 5, and an empty or unchecked list gives 0.
        var sum = 0
        for (data in mAdapter.data) {
            if (data.check) {
                sum += data.illegal_type_val
            }
        }
        return sum
    }
}
