/*
 * Request bean whose data, carrying a target user id, stays null until assigned.
 */
package com.rennerio.frame.bean.request

data class MerchantInfoRequestBean(var access_token: String="", var action: String="") {
    var data: Data? = null

    data class Data(var user_id_target: Int = 0)
}
