/*
 * Holds a reply carrying a signature and its expire time.
 */
package com.rennerio.frame.bean

data class SdkSignBean(
    val `data`: Data,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    data class Data(
        val expire_time: Int,
        val signature: String
    )
}
