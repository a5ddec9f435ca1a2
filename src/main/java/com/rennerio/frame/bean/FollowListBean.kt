/*
 * Holds a list of user entries with a count, msg, status code and timestamp. Each entry keeps its
 * counters as strings, its address split into parts, its profile text and a mutable selectStatus
 * flag.
 */
package com.rennerio.frame.bean

data class FollowListBean(
    var count: Int,
    var data: List<Data>,
    var msg: String,
    var status: Int,
    var timestamp: Int
) {
    /**
     * selectStatus defaults to false, and user_head_img may be null but defaults to empty. Every
     * other field must be supplied.
     */
    data class Data(
        var count_belike: String,
        var count_fans: String,
        var count_like: String,
        var id: String,
        var selectStatus: Boolean = false,
        var status: String,
        var user_address_area: String,
        var user_address_city: String,
        var user_address_county: String,
        var user_address_province: String,
        var user_birthday: String,
        var user_head_img: String? = "",
        var user_introduction: String,
        var user_name: String,
        var user_nick_name: String,
        var user_sex: Int,
        var user_yx_no: String
    )
}
