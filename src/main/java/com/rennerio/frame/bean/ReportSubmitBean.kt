/*
 * Holds the report submission reply; error is nullable and defaults to an empty string.
 */
package com.rennerio.frame.bean

/**
 * @Description:  举报提交 参数
 */
data class ReportSubmitBean(
    var data: Data,
    var msg: String,
    var status: Int,
    var error: String? = "",
    var timestamp: Int
) {
    data class Data(
        var id: Int
    )
}
