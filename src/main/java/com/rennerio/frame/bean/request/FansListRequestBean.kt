/*
 * Request payload for a paged fans list; action defaults to list_fans.
 */
package com.rennerio.frame.bean.request

/**
 * Function: 粉丝列表Bean
 */
data class FansListRequestBean(
    var access_token: String,
    var action: String = "list_fans",
    var data: Data,
    var paging: Paging
) {
    /**
     * Data declares no properties.
     */
    class Data

    /**
     * Page size defaults to 20 when not given.
     */
    data class Paging(
        var index: Int,
        var size: Int = 20
    )
}
