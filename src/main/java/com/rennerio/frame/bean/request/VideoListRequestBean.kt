package com.rennerio.frame.bean.request

/**
 * ＠desc: 视频列表请求参数Bean
 */
data class VideoListRequestBean(
    var access_token: String,
    var action: String,
    var data: Data,
    var paging: Paging
) {
    /**
     * Only target_user_id is required; the text fields default to empty strings, and all others
     * accept null.
     */
    data class Data(
        var target_user_id: String,
        var title: String? = "",
        var city: String? = "",
        var user_longitude: String? = "",
        var user_latitude: String? = "",
        var distance: Int? = null,
        var status: Int? = null
    )

    data class Paging(
        var index: Int,
        var size: Int
    )
}
