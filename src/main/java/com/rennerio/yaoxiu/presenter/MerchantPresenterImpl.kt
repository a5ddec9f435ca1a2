/*
 * Fetches merchant banners and merchant lists for a city through the Retrofit API service. Each
 * request is subscribed on the io scheduler and delivered on the main thread. The banner request
 * always asks for page 0 with 10 items. An empty banner list is routed to showDataEmptyView
 * instead of showBanner. The two list loaders send the same Data (city, title and the stored
 * coordinates as strings) with a page size of 10. They differ only in the action, "list" or
 * "tops", and in the view method that receives the result.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.BusinessBannerBean
import com.rennerio.frame.bean.MerchantListBean
import com.rennerio.frame.bean.request.BusinessBannerRequestBean
import com.rennerio.frame.bean.request.MerchantListRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.MerchantContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for merchant screens. Results always go to the constructor's view. attachView only
 * casts its argument, so a view that is not a MerchantContract.View throws ClassCastException
 * there.
 */
class MerchantPresenterImpl(val view: MerchantContract.View) : MerchantContract.Presenter {

    override fun attachView(view: BaseView) {
        bindView(view as MerchantContract.View)
    }

    override fun detachView() {
    }

    fun bindView(view: MerchantContract.View) {
    }

    /**
     * 加载banner图
     */
    public fun loadBanners(city: String) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        // Paging(0, 10) is fixed, so only the first 10 banners are requested whatever the caller
        // does; city is the only input.
        val bean = BusinessBannerRequestBean(token, "list",
                BusinessBannerRequestBean.Data(city),
                BusinessBannerRequestBean.Paging(0, 10))
        RetrofitManager.getInstance().getApiService()
                .getBusinessBanner(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BusinessBannerBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BusinessBannerBean) {
                        // Splits on the banner list being empty, so showBanner is reached only
                        // when at least one banner came back.
                        if (t.data.isEmpty()) {
                            // The empty view is shown for banners alone; the merchant loaders
                            // never call it.
                            view.showDataEmptyView()
                        }else{
                            view.showBanner(t)
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }


    /**
     * page is the first Paging argument, with a page size of 10. The coordinates come
     * from SPHelper, not from the parameters.
     */
    public fun loadMerchants(city: String, title: String, page: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        // getFloat returns 0.0f for coordinates that were never saved, so "0.0" is sent for both.
        // A stored 31.23f goes out as the string "31.23".
        val bean = MerchantListRequestBean(token, "list",
                MerchantListRequestBean.Data(city, title,
                        SPHelper.getInstance().getFloat("lat",0.0f).toString(),SPHelper.getInstance().getFloat("longt",0.0f).toString()),
                MerchantListRequestBean.Paging(page, 10))
        RetrofitManager.getInstance().getApiService()
                .getMerchantList(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<MerchantListBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: MerchantListBean) {
                        // The response is passed through unchecked, even when it contains no
                        // merchants.
                        view.showMerchants(t)
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Identical to loadMerchants except for the action "tops" and the result going to
     * showMoreMerchants. Coordinates likewise come from SPHelper, and page uses a size of 10.
     */
    public fun loadTopMerchants(city: String, title: String, page: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        // Only this action string differs from the request built in loadMerchants.
        val bean = MerchantListRequestBean(token, "tops",
                MerchantListRequestBean.Data(city, title,
                        SPHelper.getInstance().getFloat("lat",0.0f).toString(),SPHelper.getInstance().getFloat("longt",0.0f).toString()),
                MerchantListRequestBean.Paging(page, 10))
        RetrofitManager.getInstance().getApiService()
                .getMerchantList(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<MerchantListBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: MerchantListBean) {
                        // Unlike loadMerchants, this result goes to showMoreMerchants.
                        view.showMoreMerchants(t)
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }
}
