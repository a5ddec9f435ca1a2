/*
 * Preview screen that plays the video from the "videoUrl" extra in a TXVodPlayer as soon as the
 * screen is built. initData must create the player before initView binds it to txVideo and starts
 * playback. onDestroy stops playback.
 */
package com.rennerio.yaoxiu.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.rtmp.TXVodPlayer
import com.rennerio.frame.base.BaseActivity
import com.rennerio.yaoxiu.R
import kotlinx.android.synthetic.main.activity_pre_chat_video.*

/**
 * 聊天界面视频预览，自动播放
 */
@Route(path = "/frame/prechatvideo")
class PrePrivateChatVideo : BaseActivity() {
    private var videoId: String = ""
    private var videoUrl: String = ""
    private lateinit var vodPlayer: TXVodPlayer

    override fun getLayoutID(): Int {
        return R.layout.activity_pre_chat_video
    }

    override fun initData() {
        videoId = intent.getStringExtra("videoID")
        videoUrl = intent.getStringExtra("videoUrl")
        vodPlayer = TXVodPlayer(this)
    }

    override fun initView() {
        commonTitle.setTvTitleText("预览")
        commonTitle.ivBack?.onClick {
            finish()
        }
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        // Auto-play is turned on before startPlay, so playback begins once the stream loads
        // without a separate resume call.
        vodPlayer.setAutoPlay(true)
        vodPlayer.setPlayerView(txVideo)
        vodPlayer.startPlay(videoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also clears the last shown frame from the player view.
        vodPlayer.stopPlay(true)
    }
}
