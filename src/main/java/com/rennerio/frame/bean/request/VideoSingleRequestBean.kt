/*
 * Request body asking for one video's details, its id defaulting to 0.
 */
package com.rennerio.frame.bean.request

//获取某个视频的详情

data class VideoSingleRequestBean(var access_token: String = "", var action: String = "", var data: Data = Data()) {
    data class Data(var id: Int = 0)
}
