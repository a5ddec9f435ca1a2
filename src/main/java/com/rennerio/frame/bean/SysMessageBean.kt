/*
 * Holds a response of status, message, timestamp and count around a list of nested notice records,
 * as mutable data classes with generated equality and copy.
 */
package com.rennerio.frame.bean

data class SysMessageBean(
    var count: Int,
    var `data`: List<Data> ,
    var msg: String ,
    var status: Int,
    var timestamp: Int
) {
    /**
     * Every field is required except create_time, the only nullable one, which defaults to an
     * empty string; remark is the only Int.
     */
    data class Data(
        var notice_id: String,
        var notice_title: String,
        var notice_type: String,
        var notice_auth: String,
        var notice_content: String,
        var notice_pic: String,
        var notice_sort: String,
        var status: String,
        var del: String,
        var create_by: String,
        var create_time: String?="",
        var update_by: String,
        var update_time: String,
        var update_time_format: String,
        var remark: Int,
        var notice_video: String,
        var user_id: String,
        var send_time: String,
        var send_time_format: String,
        var send_type: String
    )
}
