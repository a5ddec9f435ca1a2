package com.rennerio.frame.base

interface BaseView {
    fun showMessage(msg: String)

    fun showLoadingDialog()

    fun dismissLoadingDialog()

    fun showLoadingFailedView()

    fun showNetErrorView()

    fun showDataEmptyView()
}
