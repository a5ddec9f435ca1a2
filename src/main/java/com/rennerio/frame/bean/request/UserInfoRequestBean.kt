/*
 * Request body carrying token, action and a nested target user id, all defaulting to empty or
 * zero.
 */
package com.rennerio.frame.bean.request

/**
 * ＠desc: 用户信息请求参数Bean
 */
data class UserInfoRequestBean(
    var access_token: String=  "",
    var action: String = "",
    var data: Data = Data()
) {
    data class Data(
        var user_id_target: Int=0
    )
}
