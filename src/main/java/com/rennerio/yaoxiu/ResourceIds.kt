package com.rennerio.yaoxiu

/**
 * View ids that the code reads by name; each is the R.id of the same name.
 */
object ResourceIds {
    object Id {
        val agree = R.id.agree
        val circle_img = R.id.circle_img
        val commonTitle = R.id.commonTitle
        val ctl_msg_item = R.id.ctl_msg_item
        val ctl_transform_item = R.id.ctl_transform_item
        val heartContainer = R.id.heartContainer
        val iv_avatar = R.id.iv_avatar
        val iv_bg = R.id.iv_bg
        val iv_pause = R.id.iv_pause
        val refuse = R.id.refuse
        val sb_main_bar = R.id.sb_main_bar
        val tvTime = R.id.tvTime
        val tv_played = R.id.tv_played
        val webviewCommon = R.id.webviewCommon
        val wv = R.id.wv
    }
}
