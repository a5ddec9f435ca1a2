/*
 * Request body pairing a caller-chosen action, with no default, with the acting and target user
 * ids.
 */
package com.rennerio.frame.bean.request

data class FollowRequestBean(
    var access_token: String,
    var action: String,
    var data: Data
) {
    data class Data(
        var user_id: Int,
        var user_id_target: Int
    )
}
