/*
 * Data classes that model a merchant-info response: an envelope carrying a message, status and
 * timestamp around a Data record with the merchant's profile, approval state, counters, address,
 * coordinates and a list of Paper entries. Every property has a default, so each class also gets a
 * no-argument constructor.
 */
package com.rennerio.frame.bean

data class MerchantInfoBean(
    var `data`: Data = Data(),
    var msg: String = "",
    var status: Int = 0,
    var timestamp: Int = 0
) {
    /**
     * Fields typed Any default to a fresh Any() instance, which equals only itself, so Data() ==
     * Data() is false. Coordinates are held as Strings and times as Ints.
     */
    data class Data(
        var approve_error: String = "",
        var approve_status: Int = 0,
        var business_license_url: String = "",
        var count_belike: Int = 0,
        var count_fans: Int = 0,
        var count_like: Int = 0,
        var created_at: Int = 0,
        var id: Int = 0,
        var id_card_url: String = "",
        var merchant_address_area: String = "",
        var merchant_address_city: String = "",
        var merchant_address_county: String = "",
        var merchant_address_province: String = "",
        var merchant_head_img: Any = Any(),
        var merchant_introduction: Any = Any(),
        var merchant_latitude: String = "",
        var merchant_longitude: String = "",
        var merchant_name: String = "",
        var merchant_type_id: Int = 0,
        var merchant_type_name: Any = Any(),
        var merchant_yx_no: Any = Any(),
        var papers: List<Paper> = listOf(),
        var status: Int = 0,
        var updated_at: Int = 0,
        var user_id: Int = 0
    ) {
        /**
         * Unlike Data, every Paper field is a String, including id, merchant_id, status and the
         * timestamps, so matching merchant_id against Data.id needs a conversion.
         */
        data class Paper(
            var created_at: String = "",
            var id: String = "",
            var merchant_id: String = "",
            var merchant_paper_img: String = "",
            var merchant_paper_name: String = "",
            var merchant_paper_no: String = "",
            var merchant_paper_person: String = "",
            var merchant_paper_type_name: String = "",
            var status: String = "",
            var updated_at: String = ""
        )
    }
}
