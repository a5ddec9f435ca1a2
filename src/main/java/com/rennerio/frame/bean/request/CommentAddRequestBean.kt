/*
 * No field has a default, so each value must be given when the request is built.
 */
package com.rennerio.frame.bean.request

/**
 * 评论添加请求bean
 */
data class CommentAddRequestBean(
    var access_token: String,
    var action: String,
    var data: Data
) {
    /**
     * Holds the comment text, the video, root and target ids, and both users' ids and nicknames.
     */
    data class Data(
        var comment_content: String,
        var root_id: Int,
        var target_id: Int,
        var target_user_id: Int,
        var target_user_nick_name: String,
        var user_id: Int,
        var user_nick_name: String,
        var video_id: Int
    )
}
