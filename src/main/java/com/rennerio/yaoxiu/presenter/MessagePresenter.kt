/*
 * Loads two paged lists, ordinary messages and system messages, and pushes each result to its own
 * view method. Each request carries the saved token, an action ("messages" or "list"), an empty
 * Data object and a Paging of the given page with a size of 20. The calls run on the IO scheduler,
 * and their results arrive on the main thread. Any error shows one fixed reload message.
 */
package com.rennerio.yaoxiu.presenter

import com.rennerio.frame.base.BaseView
import com.rennerio.frame.bean.MessageBean
import com.rennerio.frame.bean.SysMessageBean
import com.rennerio.frame.bean.request.MessageRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.contract.MessageContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MessagePresenter(val view: MessageContract.View) : MessageContract.Presenter {

    /**
     * 加载消息数据
     */
    fun loadMessages(page: Int) {
        // The page number is sent exactly as the caller gives it, the page size is fixed at 20,
        // and a null token becomes an empty string.
        val request = MessageRequestBean(SPHelper.getInstance().getString("token", "")
                ?: "", "messages", MessageRequestBean.Data(), MessageRequestBean.Paging(page, 20))
        // subscribeOn decides where the request runs whatever its position in the chain. Because
        // both observeOn calls target the main thread, onNext and onError run there.
        RetrofitManager.getInstance().apiService.getMessageListData(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<MessageBean> {
                    override fun onNext(t: MessageBean) {
                        view.showMessages(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // Errors are not told apart; every failure shows the same text.
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }

    override fun setView(view: MessageContract.View) {
        TODO("Not yet implemented")
    }

    /**
     * Throws ClassCastException unless the view implements MessageContract.View.
     */
    override fun attachView(view: BaseView) {
        setView(view as MessageContract.View)
    }

    override fun detachView() {

    }

    /**
     * 加载系统消息数据
     */
    fun loadSysMessages(page: Int) {
        // This request has the same shape as the one in loadMessages, but uses the action "list"
        // and a different endpoint, and its result goes to showSysMessages.
        val request = MessageRequestBean(SPHelper.getInstance().getString("token", "")
                ?: "", "list", MessageRequestBean.Data(), MessageRequestBean.Paging(page, 20))
        RetrofitManager.getInstance().apiService.getSysMessageListData(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SysMessageBean> {
                    override fun onNext(t: SysMessageBean) {
                        view.showSysMessages(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        view.showMessage("加载失败,请稍后重试")
                    }
                })
    }
}
