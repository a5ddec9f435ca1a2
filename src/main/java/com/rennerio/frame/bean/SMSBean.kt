/*
 * Holds the SMS code reply, with a code and temporary user id.
 */
package com.rennerio.frame.bean

/**
 * @Name:  短信验证码
 */
data class SMSBean(
    val `data`: Data,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    data class Data(
        val code: Int,
        val temp_user_id: String
    )
}
