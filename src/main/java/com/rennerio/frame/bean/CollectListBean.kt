/*
 * Holds a response with a count, a list of video records, a message, a status code and a
 * timestamp; every field has a default, so an empty instance can be built.
 */
package com.rennerio.frame.bean

data class CollectListBean(
    var count: Int = 0,
    var `data`: List<Data> = listOf(),
    var msg: String = "",
    var status: Int = 0,
    var timestamp: Int = 0
) {
    /**
     * Each record pairs user_id with video_id; ids and times are strings, while status_video is an
     * Int.
     */
    data class Data(
        var created_at: String = "",
        var id: String = "",
        var status: String = "",
        var status_video: Int = 0,
        var updated_at: String = "",
        var user_id: String = "",
        var video_cover_url: String = "",
        var video_id: String = "",
        var video_play_url: String = "",
        var video_title: String = ""
    )
}
