/*
 * Every property has a default, so a collect-list request can be built with no arguments.
 */
package com.rennerio.frame.bean.request

/**
 * 收藏列表请求bean
 */
data class CollectListRequestBean(
    var access_token: String = "",
    var action: String = "",
    var data: Data = Data(),
    var paging: Paging = Paging()
) {

    /**
     * Declares no properties.
     */
    class Data

    data class Paging(
        var index: Int = 0,
        var size: Int = 0
    )
}
