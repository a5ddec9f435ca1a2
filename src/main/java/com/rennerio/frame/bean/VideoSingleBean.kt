/*
 * Holds a mutable response envelope for one video, with counts, the current user's flags and the
 * media URLs in its payload.
 */
package com.rennerio.frame.bean

/**
 * Every property has a default, so an instance can be built with no arguments and filled in
 * afterwards.
 */
data class VideoSingleBean(
    var `data`: Data = Data(),
    var msg: String = "",
    var status: Int = 0,
    var timestamp: Int = 0
) {
    /**
     * Flags such as is_like are Int rather than Boolean and default to 0.
     */
    data class Data(

        // 该条视频收藏数量
        var count_collection: Int = 0,
        // 该条视频评论数量
        var count_comment: Int = 0,
        // 该条视频点赞数量
        var count_like: Int = 0,
        // 该条微视频转发数量
        var count_relay: Int = 0,
        var created_at: Int = 0,
        var distance: String = "",
        var id: Int = 0,
        // 当前用户是否收藏此条视频
        var is_collect: Int = 0,
        // 当前用户是否关注发布者
        var is_follow: Int = 0,
        // 当前用户是否点赞此条视频
        var is_like: Int = 0,
        var status: Int = 0,
        // 视频状态
        var status_video: Int = 0,
        var updated_at: Int = 0,
        // 微视频发布用户头像
        var user_head_img: String = "",
        var user_id: Int = 0,
        var video_cover_url: String = "",
        var video_fileId: String = "",
        var video_play_url: String = "",
        var video_title: String = ""
    )
}
