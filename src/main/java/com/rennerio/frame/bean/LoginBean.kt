/*
 * Wraps one read-only Data record with msg, status and timestamp.
 */
package com.rennerio.frame.bean

data class LoginBean(
    val data: Data,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    /**
     * password_im and user_nick_name may be null and default to empty, while access_token and id
     * are required.
     */
    data class Data(
        var access_token: String,
        var password_im: String? = "",
        var user_nick_name: String? = "",
        var id: Int
    )
}
