/*
 * Loads three paged user lists (follows, direct friends and fans) through RetrofitManager's API
 * service. Each request is built from the saved token, an action name and a page of 20 items.
 * Every loader subscribes on the io scheduler and delivers on the main thread. Every failure
 * becomes the same fixed message passed to showMessage, and the Throwable is not kept. The loaders
 * share no state, so several can be in flight at once, and each answer goes to its own view
 * method.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.FansListBean
import com.rennerio.frame.bean.FollowListBean
import com.rennerio.frame.bean.request.FansListRequestBean
import com.rennerio.frame.bean.request.FollowListRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.FollowContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for follow and fan lists. Every result goes to the constructor's view, and attachView
 * only casts its argument to FollowContract.View.
 */
class FollowPresenterImpl(val view: FollowContract.View) : FollowContract.Presenter {

    override fun attachView(view: BaseView) {
        // Only the type is checked here; a view of the wrong type throws ClassCastException.
        bindView(view as FollowContract.View)
    }

    override fun detachView() {

    }

    fun bindView(view: FollowContract.View) {

    }

    /**
     * 加载关注
     */
    public fun loadFollows(page: Int) {
        // `?: ""` keeps the token non-null, so an absent token goes out as an empty string.
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        // The "follow_follows" action carries the saved userId. If no id was ever stored, getInt
        // returns 0 and 0 is sent.
        val bean = FollowListRequestBean(token, "follow_follows",
                FollowListRequestBean.Data(SPHelper.getInstance().getInt("userId", 0)),
                FollowListRequestBean.Paging(page, 20))
        RetrofitManager.getInstance().getApiService()
                .getFollowListData(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FollowListBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: FollowListBean) {
                        // The whole response object goes to showFollows without inspecting its
                        // contents.
                        view.showFollows(t)
                    }

                    override fun onError(e: Throwable) {
                        // The same fixed message is shown for every failure, so the view cannot
                        // tell a network error from a server error.
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }


    /**
     * Builds the same payload shape as loadFollows, with the action "direct" and the
     * getMyYFriendListData endpoint. Its result goes to showMoreFollows, not showFollows, so the
     * view gets direct friends through a different callback.
     */
    public fun loadDirectFriends(page: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        val bean = FollowListRequestBean(token, "direct",
                FollowListRequestBean.Data(SPHelper.getInstance().getInt("userId", 0)),
                FollowListRequestBean.Paging(page, 20))
        RetrofitManager.getInstance().getApiService()
                .getMyYFriendListData(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FollowListBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: FollowListBean) {
                        // Unlike loadFollows, this page is handed to showMoreFollows.
                        view.showMoreFollows(t)
                    }

                    override fun onError(e: Throwable) {
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }


    /**
     * 加载粉丝
     */
    public fun loadFans(page: Int) {
        val token = SPHelper.getInstance().getString("token", "") ?: ""
        // Data() is built with no arguments, so unlike the other two loaders the saved userId is
        // not read for fans.
        val bean = FansListRequestBean(token, "list_fans",
                FansListRequestBean.Data(),
                FansListRequestBean.Paging(page, 20))
        RetrofitManager.getInstance().getApiService()
                .getFanListData(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FansListBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: FansListBean) {
                        // Fan pages have their own bean type and view method, showFans.
                        view.showFans(t)
                    }

                    override fun onError(e: Throwable) {
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }
}
