/*
 * Holds an access token, an action and nullable Data and Paging parts for the business banner
 * request.
 */
package com.rennerio.frame.bean.request

/**
 * 商机广告页
 */
data class BusinessBannerRequestBean(
    var access_token: String,
    var action: String,
    var data: Data?,
    var paging: Paging?
) {
    data class Data(
        var city: String?
    )

    data class Paging(
        var index: Int,
        var size: Int
    )
}
