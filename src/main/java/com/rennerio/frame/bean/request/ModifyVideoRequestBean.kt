/*
 * Video edit request: token, action, the video id and its new title.
 */
package com.rennerio.frame.bean.request

/**
 *  @Description: 视频修改
 */
data class ModifyVideoRequestBean(val access_token: String, val action: String, val data: Data) {
    data class Data(val id: Int, val video_title: String)
}
