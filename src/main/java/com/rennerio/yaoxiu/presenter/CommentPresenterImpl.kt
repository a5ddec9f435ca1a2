/*
 * Fetches pages of comments for one video from the app's Retrofit API service and hands each
 * answer to the view given to the constructor. Both loaders build the same request: the token
 * saved in SPHelper, the action "list", the type/flag/videoId data and a page of 20 items. They
 * differ only in which view method receives the result. Work is subscribed on the io scheduler and
 * observed on Android's main thread, so every view call runs on the UI thread. attachView casts
 * its argument and passes it to bindView, but results still go to the constructor's view.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.CommentListBean
import com.rennerio.frame.bean.request.CommentListRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.CommentContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CommentPresenterImpl(val view: CommentContract.View) : CommentContract.Presenter {

    override fun attachView(view: BaseView) {
        // The cast throws ClassCastException if the attached view is not a CommentContract.View.
        bindView(view as CommentContract.View)
    }

    override fun detachView() {

    }

    fun bindView(view: CommentContract.View) {

    }

    /**
     * 加载评论
     */
    public fun loadComments(page: Int, type: Int, flag: Int, videoId: String) {
        // A missing token is sent as the default ""; the `!!` throws only if getString itself
        // returns null.
        val token = SPHelper.getInstance().getString("token", "")!!
        val data = CommentListRequestBean.Data(type, flag, videoId)
        // page is passed through unchanged with a fixed size of 20, and nothing here checks its
        // range.
        val paging = CommentListRequestBean.Paging(page, 20)
        val bean = CommentListRequestBean(token, "list", data, paging)
        RetrofitManager.getInstance().getApiService()
                .getCommentList(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentListBean> {

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: CommentListBean) {
                        // Every emitted response goes straight to showComments, with no empty-list
                        // check.
                        view.showComments(bean)
                    }

                    override fun onError(e: Throwable) {
                        // A network or parse failure reaches the view only as a refresh() call,
                        // and the Throwable is not passed on.
                        view.refresh()
                    }
                })
    }


    /**
     * 加载评论
     */
    public fun refreshComments(page: Int, type: Int, flag: Int, videoId: String, comments: CommentListBean, index: Int) {
        // Sends exactly the same request as loadComments. comments and index are not sent to the
        // server; they are handed back to the view together with the new page.
        val token = SPHelper.getInstance().getString("token", "")!!
        val data = CommentListRequestBean.Data(type, flag, videoId)
        val paging = CommentListRequestBean.Paging(page, 20)
        val bean = CommentListRequestBean(token, "list", data, paging)
        RetrofitManager.getInstance().getApiService()
                .getCommentList(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommentListBean> {

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: CommentListBean) {
                        // Passes the new page, the caller's comments object and index to
                        // showCommentsPage in one call.
                        view.showCommentsPage(bean, comments, index)
                    }

                    override fun onError(e: Throwable) {
                        // Failure is reported the same way as in loadComments.
                        view.refresh()
                    }
                })
    }
}
