/*
 * Models a merchant certification request as nested data classes: the outer bean carries the token
 * and action, Data holds the merchant's address, coordinates, name and type, and each Paper
 * describes one certificate.
 */
package com.rennerio.frame.bean.request

data class MerchantCertifyRequestBean(var access_token: String,//商家token
                                      var action: String,
                                      var data: Data) {
    /**
     * No property has a default, so every field, including latitude and longitude held as strings,
     * must be supplied at construction.
     */
    data class Data(var merchant_address_area: String,
                    var merchant_address_city: String,
                    var merchant_address_county: String,
                    var merchant_address_province: String,
                    var merchant_latitude: String,
                    var merchant_longitude: String,
                    var merchant_name: String,
                    var merchant_type_name: String,
                    var papers: List<Paper>) {
        data class Paper(var merchant_paper_img: String,  //图片名称（sq.png）
                         var merchant_paper_name: String,//照片种类名称（身份证正面照、身份证背面照、营业执照等）
                         var merchant_paper_no: String,//证件号
                         var merchant_paper_person: String,//法人
                         var merchant_paper_type_name: String)//证件名称（身份证、营业执照等）
    }
}
