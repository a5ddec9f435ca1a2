/*
 * Loads a profile's user info, merchant info, posted videos and liked videos, and hands each
 * result to the MerchantDetailContract view. Each load method builds a request bean from the token
 * saved in SPHelper, an action string and any id or paging. It then runs the API call on the io
 * scheduler and delivers the reply on the Android main thread. The view given to the constructor
 * is the only shared state; attachView and detachView leave it as it is, so every result goes to
 * that constructor view. The loads need no set order, since each one subscribes on its own.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.bean.MerchantInfoBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.request.MerchantInfoRequestBean
import com.rennerio.frame.bean.request.UserInfoRequestBean
import com.rennerio.frame.bean.request.UserVideoListRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.contract.MerchantDetailContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProfilePresenterImpl(var view: MerchantDetailContract.View) : MerchantDetailContract.Presenter {

    override fun attachView(view: MerchantDetailContract.View) {
    }

    override fun detachView() {
    }

    override fun loadUserInfo(mid: Int) {
        // When SPHelper returns null the token becomes an empty string, so the request is still
        // built and sent without a saved token; mid picks whose info is fetched.
        val requestBean = UserInfoRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "view",
                UserInfoRequestBean.Data(mid)
        )
        // Network work runs on the io scheduler and the observer runs on the main thread, which
        // lets onNext touch the view directly.
        RetrofitManager.getInstance()
                .getApiService()
                .getUserInfo(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        // The reply arrives typed as Any and is cast to UserInfoBean, so a body of
                        // any other type throws ClassCastException at this cast.
                        onUserInfo(t as UserInfoBean)
                    }

                    fun onUserInfo(user: UserInfoBean) {
                        view.showUserInfo(user)
                    }

                    override fun onError(e: Throwable) {
                        // A failure only raises a toast with the exception message, or with empty
                        // text when the message is null; the view itself is not told.
                        ToastUtils.show(e.message ?: "")
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun loadMerchantInfo() {
        // This request carries only the token and the action string, with no id and no paging,
        // unlike the other three loads.
        val requestBean = MerchantInfoRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "view"
        )
        RetrofitManager.getInstance()
                .getApiService()
                .loadMerchantInfo(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        onMerchantInfo(t as MerchantInfoBean)
                    }

                    fun onMerchantInfo(merchantInfo: MerchantInfoBean) {
                        view.showMerchantInfo(merchantInfo)
                    }

                    // An error leaves the view unchanged and shows nothing to the user.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun loadUserVideos(pageIndex: Int, mid: Int) {
        // Pages hold 10 items, and pageIndex is sent exactly as given, so the caller decides
        // whether counting starts at 0 or 1.
        val requestBean = UserVideoListRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "videos",
                UserVideoListRequestBean.Data(mid),
                UserVideoListRequestBean.Paging(pageIndex, 10)
        )
        RetrofitManager.getInstance()
                .getApiService()
                .getUserVideoList(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        onVideoList(t as VideoListBean)
                    }

                    fun onVideoList(videos: VideoListBean) {
                        // A posted-videos page goes to showVideos, while loadUserLikes sends the
                        // same bean type to showMoreVideos.
                        view.showVideos(videos)
                    }

                    override fun onError(e: Throwable) {
                        // Any error, whether from the network or from the cast in onNext, shows
                        // the empty-data view instead of a message.
                        view.showDataEmptyView()
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun loadUserLikes(pageIndex: Int, mid: Int) {
        // The request has the same shape and page size of 10 as loadUserVideos; only the action
        // "video_likes" and the API method getUserLikeList differ.
        val requestBean = UserVideoListRequestBean(
                SPHelper.getInstance().getString("token", "") ?: "",
                "video_likes",
                UserVideoListRequestBean.Data(mid),
                UserVideoListRequestBean.Paging(pageIndex, 10)
        )
        RetrofitManager.getInstance()
                .getApiService()
                .getUserLikeList(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        onMoreVideos(t as VideoListBean)
                    }

                    fun onMoreVideos(videos: VideoListBean) {
                        // A likes page is always passed to showMoreVideos, even for the first
                        // pageIndex.
                        view.showMoreVideos(videos)
                    }

                    override fun onError(e: Throwable) {
                        view.showDataEmptyView()
                    }

                    override fun onComplete() {
                    }
                })
    }

}
