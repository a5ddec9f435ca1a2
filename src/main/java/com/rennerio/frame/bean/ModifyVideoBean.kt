/*
 * Read-only holder pairing a nested Data record with msg, status and timestamp; unlike the mutable
 * sibling beans, its values change only through copy().
 */
package com.rennerio.frame.bean

data class ModifyVideoBean(
    val data: Data,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    /**
     * All fields are non-null types, so none can hold null.
     */
    data class Data(
        val count_collection: Int,
        val count_comment: Int,
        val count_like: Int,
        val count_relay: Int,
        val created_at: Int,
        val id: Int,
        val status: Int,
        val status_video: Int,
        val updated_at: Int,
        val user_id: Int,
        val video_cover_url: String,
        val video_fileId: String,
        val video_play_url: String,
        val video_title: String
    )
}
