/*
 * Holds a fans list result: count, status, message, timestamp and a list of per-user Data entries.
 */
package com.rennerio.frame.bean

data class FansListBean(var count: Int,
                        var data: List<Data>,
                        var msg: String,
                        var status: Int,
                        var timestamp: Int) {
    /**
     * One user entry, with its follow status and profile fields.
     */
    data class Data(var follow_status: Int,
                    var id: String,
                    var user_name: String,
                    var user_nick_name: String,
                    var user_sex: String,
                    var user_yx_no: String)
}
