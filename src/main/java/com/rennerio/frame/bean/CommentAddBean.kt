/*
 * Response with a numeric id plus message, error, status and timestamp; every field is required.
 */
package com.rennerio.frame.bean

data class CommentAddBean(
    var data: Data,
    var msg: String,
    var error: String,
    var status: Int,
    var timestamp: Int
) {
    data class Data(
        var id: Int
    )
}
