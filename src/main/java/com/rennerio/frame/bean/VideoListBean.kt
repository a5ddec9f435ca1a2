package com.rennerio.frame.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A page of videos. A non-empty error means the session is no longer valid.
 */
data class VideoListBean(
    val count: Int,
    val `data`: List<Data>,
    val error: String?,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    /**
     * Parcelable, so a list of them travels to /frame/pre. The ids and counts are numeric text.
     */
    @Parcelize
    data class Data(
        val id: String,
        val user_id: String,
        val user_head_img: String,
        val video_play_url: String,
        val video_cover_url: String,
        val video_title: String,
        val video_bgm: String?,
        val count_like: String,
        val count_comment: String,
        val count_collection: String,
        val is_like: Int,
        val is_follow: Int,
        val is_collect: Int,
        val created_at: Long,
        val distance: String
    ) : Parcelable
}
