/*
 * Paged request body for one target user, where every field has a default.
 */
package com.rennerio.frame.bean.request

/**
 * ＠desc: 视频列表请求参数Bean
 */
data class UserVideoListRequestBean(
    var access_token: String=  "",
    var action: String = "",
    var data: Data = Data(),
    var paging: Paging = Paging()
) {
    /**
     * This is a plain class, unlike Paging, so the outer equals and toString treat it by
     * reference.
     */
    class Data(
        var user_id_target: Int=0
    )

    data class Paging(
        var index: Int=0,
        var size: Int=0
    )

}
