/*
 * Immutable login request body: an action plus a code, a temporary user id and a user name.
 */
package com.rennerio.frame.bean.request

data class LoginRequestBean(
    val action: String,
    val data: Data
) {
    data class Data(
        val code: String,
        val temp_user_id: String,
        val user_name: String
    )
}
