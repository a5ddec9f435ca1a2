/*
 * Holds a list of Data entries plus msg, status and timestamp; every property is a mutable var
 * with no default value.
 */
package com.rennerio.frame.bean

data class CommentListBean(
    var data: List<Data>,
    var msg: String,
    var status: Int,
    var timestamp: Int
) {
    /**
     * Each entry's created_at is typed Long, while updated_at is a String.
     */
    data class Data(
        var comment_content: String,
        var count_children: Int,
        var count_like: String,
        var created_at: Long,
        var id: String,
        var is_like: Int,
        var root_id: String,
        var status: String,
        var target_id: String,
        var target_user_head_img: String,
        var target_user_id: String,
        var target_user_nick_name: String,
        var updated_at: String,
        var user_head_img: String,
        var user_id: String,
        var user_nick_name: String,
        var video_id: String
    )
}
