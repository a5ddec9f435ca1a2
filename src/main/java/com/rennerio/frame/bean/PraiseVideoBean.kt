/*
 * Holds the praise-video reply; its data part may be null.
 */
package com.rennerio.frame.bean

/**
 * @Name:  点赞视频
 */
data class PraiseVideoBean(
    val `data`: Data?,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    data class Data(
        val id: Int
    )
}
