/*
 * Profile edit request: token and action wrap a Data object, which is built from a token with
 * optional fields set afterwards.
 */
package com.rennerio.frame.bean.request

data class PersonModifyInfoRequestBean(var access_token: String, var action: String, var data: Data) {

    data class Data(var token: String) {
        /**
         * Each of these starts null. Being declared in the body, they are left out of equals,
         * hashCode, toString and copy, which use only token.
         */
        var user_head_img: String? = null
        var user_nick_name: String? = null
        var user_real_name: String? = null
        var user_id_card_no: String? = null
        var user_sex: Int? = null
        var user_birthday: String? = null
        var user_address_area: String? = null
        var user_address_province: String? = null
        var user_address_city: String? = null
        var user_address_county: String? = null
        var user_introduction: String? = null
    }
}
