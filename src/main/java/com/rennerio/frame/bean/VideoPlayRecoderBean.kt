/*
 * Holds a response envelope whose payload carries only a string id.
 */
package com.rennerio.frame.bean

data class VideoPlayRecoderBean(
    val data: Data,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    data class Data(
        val id: String
    )
}
