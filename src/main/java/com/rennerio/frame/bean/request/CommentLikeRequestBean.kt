/*
 * Request payload that sets the like status of one comment; comment id and status are both
 * strings.
 */
package com.rennerio.frame.bean.request

/**
 *  评论点赞 请求 实体
 */
data class CommentLikeRequestBean(
    var access_token: String,
    var action: String,
    var data: Data
) {
    data class Data(
        var comment_id: String,
        var status: String
    )
}
