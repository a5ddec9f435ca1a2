/*
 * Carries a nullable message and an integer code, defaulting to null and 0.
 */
package com.rennerio.frame.bean

data class ShareToWechatMessage(var msg: String?= null, var code: Int= 0)
