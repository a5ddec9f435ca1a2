/*
 * Shows one web page in a full-screen activity reached through the "/frame/webview" route, under a
 * title bar whose back icon is swapped for a close icon that finishes the activity. initData
 * copies the target address and title from the launching intent's extras, stored under the
 * companion keys, into the url and title fields. initView then reads those fields, so it expects
 * initData to have run first.
 */
package com.rennerio.yaoxiu.common

import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.widgets.CommonTitle
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *<pre>
 *    desc   :  公共webview界面
 *</pre>
 */
@Route(path = "/frame/webview")
class CommonWebView : BaseActivity() {
    private var url: String = ""
    private var title: String = ""

    private fun initTitle() {
        findViewById<CommonTitle>(ResourceIds.Id.commonTitle).apply {
            ivBack?.visibility = View.VISIBLE
            ivBack?.setImageDrawable(ContextCompat.getDrawable(this@CommonWebView, R.mipmap.close))
            ivBack?.onClick { finish() }
            setTvTitleText(title)
        }
    }

    override fun getLayoutID() = R.layout.activity_webview

    override fun initData() {
        // A missing extra becomes an empty string rather than null.
        url = intent.getStringExtra(WEB_VIEW) ?: ""
        title = intent.getStringExtra(WEB_VIEW_TITLE) ?: ""
    }

    override fun initView() {
        initTitle()
        findViewById<WebView>(ResourceIds.Id.webviewCommon).loadUrl(url)
    }

    companion object {
        /**
         * Callers must put their extras under these exact keys, or the page and title come out
         * empty.
         */
        val WEB_VIEW = "webview"
        val WEB_VIEW_TITLE = "webview_title"
    }
}
