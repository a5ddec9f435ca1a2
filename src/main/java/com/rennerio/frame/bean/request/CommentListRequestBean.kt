/*
 * Request payload for fetching video comments, with filter ids in Data and page position in
 * Paging.
 */
package com.rennerio.frame.bean.request

/**
 *  评论列表 视频评论  请求实体
 */
data class CommentListRequestBean(
    var access_token: String,
    var action: String,
    var data: Data,
    var paging: Paging
) {
    /**
     * Here video_id is a String, unlike the Int video_id in the comment delete request.
     */
    data class Data(
        var root_id: Int,
        var target_id: Int,
        var video_id: String
    )

    data class Paging(
        var index: Int,
        var size: Int
    )
}
