/*
 * Its Data pairs a status with a video_id, and every field defaults to an empty string.
 */
package com.rennerio.frame.bean.request

/**
 * 收藏请求bean
 */
data class CollectRequestBean(var access_token: String = "",
 var action: String = "",
 var data: Data = Data()) {

    data class Data(
        var status: String = "",
        var video_id: String = ""
    )
}
