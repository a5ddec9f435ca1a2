/*
 * Request for a paged merchant list: token, action, optional city, title and location filters, and
 * index/size paging.
 */
package com.rennerio.frame.bean.request

/**
 *  @Description: 企业列表
 */
data class MerchantListRequestBean(var access_token: String, var action: String, var data: Data?, var paging: Paging) {
    data class Data(var city: String?, var title: String?, var user_latitude: String?, var user_longitude: String?)
    data class Paging(var index: Int, var size: Int)
}
