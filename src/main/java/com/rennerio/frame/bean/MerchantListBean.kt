package com.rennerio.frame.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A page of merchant videos.
 */
data class MerchantListBean(
    val count: Int,
    val `data`: List<Data>,
    val msg: String,
    val status: Int,
    val timestamp: Int
) {
    /**
     * Parcelable, so a list of them travels to /frame/premer. The ids and counts are numeric text.
     */
    @Parcelize
    data class Data(
        val id: String,
        val video_play_url: String,
        val video_cover_url: String,
        val video_title: String,
        val distance: String,
        val count_like: String,
        val count_comment: String,
        val count_collection: String
    ) : Parcelable
}
