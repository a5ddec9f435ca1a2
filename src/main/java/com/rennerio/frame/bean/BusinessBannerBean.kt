/*
 * Response model with a count and list of banners, each having id, title, type, URL, image and
 * start time.
 */
package com.rennerio.frame.bean

data class BusinessBannerBean (
    var count: Int,
    var `data`: List<Data>,
    var msg: String,
    var status: Int,
    var timestamp: Int
) {
    data class Data(
        var banner_id: Int,
        var banner_title: String,
        var banner_type: Int,
        var banner_url: String,
        var banner_image: String,
        var activity_start_time: String
    )
}
