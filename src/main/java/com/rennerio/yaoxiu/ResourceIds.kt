package com.rennerio.yaoxiu

/**
 * View ids that the code reads by name; each is the R.id of the same name.
 */
object ResourceIds {
    object Id {
        val agree = R.id.agree
        val cbReport = R.id.cbReport
        val commonTitle = R.id.commonTitle
        val ivAvatar = R.id.ivAvatar
        val ivCollect = R.id.ivCollect
        val ivVideo = R.id.ivVideo
        val refuse = R.id.refuse
        val rvList = R.id.rvList
        val rvVideo = R.id.rvVideo
        val tvInfo = R.id.tvInfo
        val tvManager = R.id.tvManager
        val tvName = R.id.tvName
        val tvPlayCount = R.id.tvPlayCount
        val webviewCommon = R.id.webviewCommon
        val wv = R.id.wv
    }
}
