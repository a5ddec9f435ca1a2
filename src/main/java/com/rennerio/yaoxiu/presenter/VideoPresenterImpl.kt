/*
 * Loads three video feeds (general, followed users and nearby) and reports them to the
 * constructor's view. Each loader builds a request from the saved token and the page, subscribes
 * on the io scheduler and observes on the main thread. On success a loader dismisses the loading
 * dialog, opens the "/frame/login" route through ARouter when the response has a non-empty error,
 * and then shows either the empty view or the videos. Only the nearby loader keeps its Disposable,
 * disposing the previous one before it starts a new request. On failure each loader dismisses the
 * dialog and shows a fixed message.
 */
package com.rennerio.yaoxiu.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.request.VideoFollowRequestBean
import com.rennerio.frame.bean.request.VideoListRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.VideoContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for video feeds. Every result goes to the constructor's view, and attachView only
 * casts its argument to VideoContract.View.
 */
class VideoPresenterImpl(val view: VideoContract.View) : VideoContract.Presenter {

    override fun attachView(view: BaseView) {
        bindView(view as VideoContract.View)
    }

    override fun detachView() {

    }

    fun bindView(view: VideoContract.View) {

    }

    /**
     * All Data fields are constants here, so the request varies only by token and page, with a
     * page size of 20.
     */
    fun loadVideos(page: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        val bean = VideoListRequestBean(token, "list",
                VideoListRequestBean.Data("", null, null, null, null, 30, null),
                VideoListRequestBean.Paging(page, 20))
        RetrofitManager.getInstance().getApiService()
                .getVideoListBody(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VideoListBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VideoListBean) {
                        // The dialog is dismissed first, so it closes on every outcome, including
                        // the login redirect.
                        view.dismissLoadingDialog()
                        // Control does not stop after the login navigation; the same response
                        // still reaches the empty-view or showVideos branch below.
                        if (!t.error.isNullOrEmpty()) {
                            ARouter.getInstance().build("/frame/login").navigation()
                        }
                        // The empty view is used only for the first page. For example, page 0 with
                        // data null or [] calls showDataEmptyView, while page 2 with [] calls
                        // showVideos with an empty list.
                        if (page == 0 && (t.data == null || t.data.isEmpty())) {
                            view.showDataEmptyView()
                        } else {
                            view.showVideos(t)
                        }

                    }

                    override fun onError(e: Throwable) {
                        view.dismissLoadingDialog()
                        // Each loader shows the same fixed failure message after closing the
                        // dialog.
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }

    /**
     * Requests the "like_users" action with a page size of 10. It shares the general feed's
     * success and failure handling, but its pages go to showMoreVideos.
     */
    fun loadFollowVideos(page: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        val bean = VideoFollowRequestBean(token, "like_users",
                VideoFollowRequestBean.Data(0, 1, null),
                VideoFollowRequestBean.Paging(page, 10))
        RetrofitManager.getInstance().getApiService()
                .followVideoList(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VideoListBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VideoListBean) {
                        view.dismissLoadingDialog()
                        if (!t.error.isNullOrEmpty()) {
                            ARouter.getInstance().build("/frame/login").navigation()
                        }
                        if (page == 0 && (t.data == null || t.data.isEmpty())) {
                            view.showDataEmptyView()
                        } else {
                            // Even page 0 with data goes to showMoreVideos; this feed never calls
                            // showVideos.
                            view.showMoreVideos(t)
                        }

                    }

                    override fun onError(e: Throwable) {
                        view.dismissLoadingDialog()
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }


    /** The nearby request in flight; a newer one (a fix, a refresh) drops its answer. */
    private var nearbyRequest: Disposable? = null

    /**
     * 加载附近的视频
     */
    public fun loadNearbyVideos(page: Int, city: String, lat: String, lon: String) {
        // Disposing the previous nearby request stops its onNext or onError from running. Without
        // this, a slow older answer could overwrite a newer one. On the first call nearbyRequest
        // is null and `?.` skips the call.
        nearbyRequest?.dispose()
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        // lon is passed before lat among Data's positional arguments; swapping the two here would
        // swap them in the request.
        val bean = VideoListRequestBean(token, "list",
                VideoListRequestBean.Data("", "", city, lon, lat),
                VideoListRequestBean.Paging(page, 20))
        RetrofitManager.getInstance().getApiService()
                .getVideoListBody(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VideoListBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // RxJava calls onSubscribe during subscribe(), before any result can
                        // arrive, so nearbyRequest already holds this request when the next call
                        // disposes it. A finished request stays stored, and disposing it later has
                        // no effect.
                        nearbyRequest = d
                    }

                    override fun onNext(t: VideoListBean) {
                        view.dismissLoadingDialog()
                        if (!t.error.isNullOrEmpty()) {
                            ARouter.getInstance().build("/frame/login").navigation()
                        }
                        if (page == 0 && (t.data == null || t.data.isEmpty())) {
                            view.showDataEmptyView()
                        } else {
                            // Nearby results use showVideos, the same callback as the general
                            // feed.
                            view.showVideos(t)
                        }

                    }

                    override fun onError(e: Throwable) {
                        view.dismissLoadingDialog()
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }
}
