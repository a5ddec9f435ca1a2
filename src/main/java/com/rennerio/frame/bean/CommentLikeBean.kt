/*
 * Response with a numeric id plus message, status and timestamp; every field is required.
 */
package com.rennerio.frame.bean

data class CommentLikeBean(
    var data: Data,
    var msg: String,
    var status: Int,
    var timestamp: Int
) {
    data class Data(
        var id: Int
    )
}
