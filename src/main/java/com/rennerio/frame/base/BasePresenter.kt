package com.rennerio.frame.base

interface BasePresenter<V : BaseView> {
    fun attachView(view: V)

    fun detachView()
}
