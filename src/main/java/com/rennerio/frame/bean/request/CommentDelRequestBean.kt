/*
 * Request payload for deleting one video comment, identified by comment id and video id.
 */
package com.rennerio.frame.bean.request

/**
 *  视频评论删除请求实体
 */
data class CommentDelRequestBean(
    var access_token: String,
    var action: String,
    var data: Data
) {
    data class Data(
        var id: Int,
        var video_id: Int
    )
}
