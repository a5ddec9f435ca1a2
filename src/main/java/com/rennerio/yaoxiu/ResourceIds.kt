package com.rennerio.yaoxiu

/**
 * View ids that the code reads by name; each is the R.id of the same name.
 */
object ResourceIds {
    object Id {
        val agree = R.id.agree
        val commonTitle = R.id.commonTitle
        val ivAvatar = R.id.ivAvatar
        val refuse = R.id.refuse
        val swipeRefreshLayout = R.id.swipeRefreshLayout
        val tvInfo = R.id.tvInfo
        val tvName = R.id.tvName
        val webviewCommon = R.id.webviewCommon
        val wv = R.id.wv
    }
}
