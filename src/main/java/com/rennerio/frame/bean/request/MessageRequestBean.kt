/*
 * Message request: token, action, a Data object with no fields, and index/size paging.
 */
package com.rennerio.frame.bean.request

data class MessageRequestBean(var access_token: String, val action: String, val data: Data, var paging: Paging) {
    class Data()
    data class Paging(var index: Int, var size: Int)
}
