/*
 * Pairs an access token and action string with a Data record for one video tied to a user id.
 */
package com.rennerio.frame.bean.request

data class AddVideoRequestBean(
    var access_token: String,
    var action: String,
    var data: Data
) {
    /**
     * Coordinates keep the video_location prefix while area, city and province use user_location,
     * all held as strings.
     */
    data class Data(
        var user_id: Int,
        var video_cover_url: String,
        var video_fileId: String,
        var video_play_url: String,
        var video_title: String,
        var video_location_latitude: String,
        var video_location_longitude: String,
        var user_location_area: String,
        var user_location_city: String,
        var user_location_province: String
    )
}
