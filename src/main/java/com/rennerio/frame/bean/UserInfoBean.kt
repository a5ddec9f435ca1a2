/*
 * Holds a user profile response: a nested Data payload with a message, a status code and a
 * timestamp. Every property is a mutable var with a default, so an instance can be built with no
 * arguments and filled in field by field.
 */
package com.rennerio.frame.bean

/**
 * @description 个人资料
 */
data class UserInfoBean(
    var data: Data = Data(),
    var msg: String = "",
    var status: Int = 0,
    var timestamp: Int = 0
) {
    /**
     * Most counts here are Strings, but count_fans is an Int. Flags, sex and status are Int codes
     * that default to 0, so an absent value reads the same as 0.
     */
    data class Data(
        var count_belike: String = "",
        var count_fans: Int = 0,
        var count_like: String = "",
        var count_followed: String = "",
        var id: Int = 0,
        var is_approve: Int = 0,
        var is_assistant: Int = 0,
        var is_merchant: Int = 0,
        var is_self: Int = 0,
        var like_list_count: String = "",
        var status: Int = 0,
        var status_followed: Int = 0,
        var user_address_area: String = "",
        var user_address_city: String = "",
        var user_address_county: String = "",
        var user_address_province: String = "",
        var user_birthday: String = "",
        var user_head_img: String = "",
        var user_introduction: String = "",
        var user_name: String = "",
        var user_nick_name: String = "",
        var user_sex: Int = 0,
        var user_yx_no: String = "",
        var video_list_count: String = ""
    )
}
