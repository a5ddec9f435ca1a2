/*
 * Mutable holder for a count, a list of Data entries and msg, status and timestamp; each entry
 * nests its own Users list.
 */
package com.rennerio.frame.bean

data class MessageBean(var count: Int, var data: List<Data>, var msg: String, var status: Int, var timestamp: Int) {
    data class Data(var user_id_target: String, var video_id: String, var like_date: String, var video_cover: String, var remark: String, var users: List<Users>)
    data class Users(var id: String, var user_nick_name: String, var user_head_img: String)
}
