/*
 * Request body that records a video's play progress, with nested data.
 */
package com.rennerio.frame.bean.request

//视频播放纪录

data class VideoPlayRecoderRequestBean(val access_token: String, val action: String, val data: VideoPlayRecoderRequestBean.Data) {
    data class Data(val video_id: String, val play_cpr: String)
}
