/*
 * Searches videos by text and lists merchants for a city and search text, passing results to the
 * MerchantVideoContract view. Both requests carry the saved token, an action string, a data object
 * and paging. The merchant request also carries the latitude and longitude stored in SPHelper.
 * Calls run on the io scheduler and are observed on the main thread. Video pages hold 20 items and
 * merchant pages hold 10. The constructor's view receives all results, since attachView and
 * detachView do nothing.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.bean.MerchantListBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.request.MerchantListRequestBean
import com.rennerio.frame.bean.request.SearchVideoRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.MerchantVideoContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SearchPresenterImpl(var view: MerchantVideoContract.View) : MerchantVideoContract.Presenter {

    override fun attachView(view: MerchantVideoContract.View) {
    }

    override fun detachView() {
    }

    override fun searchVideos(content: String, page: Int) {
        // Here the token is read with !!, so a null from SPHelper throws NullPointerException
        // before any request is made, rather than sending an empty token as the other requests do.
        val token = SPHelper.getInstance().getString("token", "")!!
        val data = SearchVideoRequestBean.Data(content)
        // Search pages hold 20 videos, twice the merchant page size used in loadMerchants.
        val paging = SearchVideoRequestBean.Paging(page, 20)
        val requestBean = SearchVideoRequestBean(token, "search", data, paging)
        RetrofitManager.getInstance()
                .getApiService()
                .searchVideoListBody(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Any) {
                        onVideoList(t as VideoListBean)
                    }

                    fun onVideoList(videos: VideoListBean) {
                        view.showVideos(videos)
                    }

                    override fun onError(e: Throwable) {
                        // A failed search shows a fixed load-failure text and keeps the current
                        // list.
                        view.showMessage("加载失败,请稍后重试")
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun loadMerchants(city: String, content: String, page: Int) {
        // Position comes from the SPHelper float keys "lat" and "longt" with a default of 0.0f and
        // is sent as strings; with nothing stored, both are sent as "0.0".
        val requestBean = MerchantListRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "list",
                MerchantListRequestBean.Data(
                        city,
                        content,
                        SPHelper.getInstance().getFloat("lat", 0.0f).toString(),
                        SPHelper.getInstance().getFloat("longt", 0.0f).toString()
                ),
                MerchantListRequestBean.Paging(page, 10)
        )
        RetrofitManager.getInstance()
                .getApiService()
                .getMerchantList(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        // The reply is cast to MerchantListBean before it reaches the view; a body
                        // of another type throws at this cast.
                        onMerchantList(t as MerchantListBean)
                    }

                    fun onMerchantList(merchants: MerchantListBean) {
                        view.showMerchants(merchants)
                    }

                    // An error leaves the merchant list unchanged and shows nothing to the user.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

}
