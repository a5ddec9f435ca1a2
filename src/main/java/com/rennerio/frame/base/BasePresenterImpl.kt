/*
 * Keeps the attached view from attachView until detachView; mView is null outside that span.
 */
package com.rennerio.frame.base

open  class BasePresenterImpl<V : BaseView> : BasePresenter<V> {
    protected var mView: V? = null
    protected val TAG: String? = javaClass.canonicalName

    override fun attachView(view: V) {
        this.mView = view
    }

    override fun detachView() {
        this.mView = null
    }
}
