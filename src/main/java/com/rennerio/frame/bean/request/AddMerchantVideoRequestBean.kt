/*
 * Pairs an access token and action string with a Data record describing one merchant's video.
 */
package com.rennerio.frame.bean.request

data class AddMerchantVideoRequestBean(
    var access_token: String,
    var action: String,
    var data: Data
) {
    /**
     * Latitude and longitude are held as strings beside the area, city and province names.
     */
    data class Data(
        var merchant_id: Int,
        var merchant_location_area: String,
        var merchant_location_city: String,
        var merchant_location_province: String,
        var video_cover_url: String,
        var video_fileId: String,
        var video_location_latitude: String,
        var video_location_longitude: String,
        var video_play_url: String,
        var video_title: String
    )
}
