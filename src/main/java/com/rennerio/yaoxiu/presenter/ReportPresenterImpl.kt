/*
 * Fetches the list of report entries and submits a report against a video and user, passing each
 * outcome to the ReportContract view. Both calls build a request from the saved token, an action
 * ("list" or "add") and a data object. Each call runs on the io scheduler and is observed on the
 * main thread. A failed request shows a fixed retry message. A submit reply is also checked by
 * status before it counts as a success. The constructor's view is the one all results reach, as
 * attachView and detachView do nothing.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.bean.ReportListBean
import com.rennerio.frame.bean.ReportSubmitBean
import com.rennerio.frame.bean.request.ReportRequestBean
import com.rennerio.frame.bean.request.ReportSubmitRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.ReportContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReportPresenterImpl(var view: ReportContract.View) : ReportContract.Presenter {

    override fun attachView(view: ReportContract.View) {
    }

    override fun detachView() {
    }

    override fun loadReports() {
        // Data() is sent with no arguments, so the list request depends on nothing but the token.
        val requestBean = ReportRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "list",
                ReportRequestBean.Data()
        )
        RetrofitManager.getInstance()
                .getApiService()
                .getReportData(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Any) {
                        // The reply is cast to ReportListBean; a body of another type throws here,
                        // and that error is not routed to onError.
                        onReportList(t as ReportListBean)
                    }

                    fun onReportList(reportList: ReportListBean) {
                        view.showReportList(reportList)
                    }

                    override fun onError(e: Throwable) {
                        // The user sees a fixed load-failure text asking them to retry later.
                        view.showMessage("加载失败,请稍后重试")
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun submitReport(videoId: Int, userId: Int, reasonType: Int, content: String) {
        // Data takes content first, then reasonType, videoId and userId, which is not the order of
        // this method's parameters; reordering them here would put ids into the wrong fields.
        val requestBean = ReportSubmitRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "add",
                ReportSubmitRequestBean.Data(content, reasonType, videoId, userId)
        )
        RetrofitManager.getInstance()
                .getApiService()
                .submitReportData(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Any) {
                        onReportSubmitted(t as ReportSubmitBean)
                    }

                    fun onReportSubmitted(reportSubmit: ReportSubmitBean) {
                        // Status 200 reaches the view as submitted; any other status is told
                        // with the server's message.
                        if (reportSubmit.status == 200) {
                            view.showReportSubmitted(reportSubmit)
                        } else {
                            view.showMessage(reportSubmit.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // This handles failures with no server reply at all and shows a fixed
                        // submit-failure text, separate from the server-message path used for
                        // statuses other than 200.
                        view.showMessage("提交失败,请稍后重试")
                    }

                    override fun onComplete() {
                    }
                })
    }

}
