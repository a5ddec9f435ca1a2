package com.rennerio.yaoxiu

/**
 * View ids that the code reads by name; each is the R.id of the same name.
 */
object ResourceIds {
    object Id {
        val agree = R.id.agree
        val cbReport = R.id.cbReport
        val circle_img = R.id.circle_img
        val commonTitle = R.id.commonTitle
        val ctl_msg_item = R.id.ctl_msg_item
        val ctl_transform_item = R.id.ctl_transform_item
        val heartContainer = R.id.heartContainer
        val iv_avatar = R.id.iv_avatar
        val iv_bg = R.id.iv_bg
        val iv_pause = R.id.iv_pause
        val ivAvatar = R.id.ivAvatar
        val ivCollect = R.id.ivCollect
        val ivCover = R.id.ivCover
        val ivSearch = R.id.ivSearch
        val ivVideo = R.id.ivVideo
        val refuse = R.id.refuse
        val rl_tab_home = R.id.rl_tab_home
        val rl_tab_message = R.id.rl_tab_message
        val rl_tab_mine = R.id.rl_tab_mine
        val rl_tab_publish = R.id.rl_tab_publish
        val rl_tab_shop = R.id.rl_tab_shop
        val rl_tab_talk = R.id.rl_tab_talk
        val rvList = R.id.rvList
        val rvVideo = R.id.rvVideo
        val sb_main_bar = R.id.sb_main_bar
        val swipeRefreshLayout = R.id.swipeRefreshLayout
        val tv_content = R.id.tv_content
        val tv_index = R.id.tv_index
        val tv_instanse = R.id.tv_instanse
        val tv_played = R.id.tv_played
        val tv_tab_home = R.id.tv_tab_home
        val tv_tab_message = R.id.tv_tab_message
        val tv_tab_mine = R.id.tv_tab_mine
        val tv_tab_shop = R.id.tv_tab_shop
        val tv_tab_talk = R.id.tv_tab_talk
        val tvDistance = R.id.tvDistance
        val tvInfo = R.id.tvInfo
        val tvManager = R.id.tvManager
        val tvName = R.id.tvName
        val tvPlayCount = R.id.tvPlayCount
        val tvTime = R.id.tvTime
        val tvTitle = R.id.tvTitle
        val webviewCommon = R.id.webviewCommon
        val wv = R.id.wv
    }
}
