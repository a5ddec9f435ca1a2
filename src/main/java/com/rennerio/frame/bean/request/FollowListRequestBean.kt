/*
 * Friend-list request body: token, action defaulting to "list_friends", optional target user, and
 * paging whose size defaults to 20.
 */
package com.rennerio.frame.bean.request

data class FollowListRequestBean(
    var access_token: String,
    var action: String = "list_friends",
    var data: Data?,
    var paging: Paging
) {
    class Data(
        var user_id_target: Int
    )
    data class Paging(
        var index: Int,
        var size: Int = 20
    )
}
