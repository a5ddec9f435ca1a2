/*
 * Request body with token, action, nullable Data and required paging, where only Data's fields
 * have defaults.
 */
package com.rennerio.frame.bean.request

/**
 *   ＠desc: 主页关注请求参数Bean
 */
data class VideoFollowRequestBean(
    val access_token: String,
    val action: String,
    var data: Data?,
    val paging: Paging
) {
    /**
     * This is a plain class, so the outer data class compares Data by reference.
     */
    class Data(
        var user_id: Int=0,
        var status: Int = 0,
        var title: String? = null
    )

    data class Paging(
        var index: Int,
        val size: Int
    )
}
