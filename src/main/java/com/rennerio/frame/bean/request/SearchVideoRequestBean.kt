/*
 * Search request carrying a token, action, title text, and paging by index and size.
 */
package com.rennerio.frame.bean.request

data class SearchVideoRequestBean(var access_token: String, var action: String, var data: Data,val paging: Paging) {
    data class Data(var title: String)
    data class Paging(var index: Int, val size: Int)
}
