/*
 * Mutable holder pairing a nested Data id with msg, status and timestamp.
 */
package com.rennerio.frame.bean

data class MerchantCertifyBean(var data: Data, var msg: String, var status: Int, var timestamp: Int) {
    data class Data(var id: Int)
}
