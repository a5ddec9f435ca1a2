/*
 * Report request carrying comment text, a summed type value, and the target user and video ids.
 */
package com.rennerio.frame.bean.request

data class ReportSubmitRequestBean(var access_token: String, var action: String, var data: Data) {
    data class Data(
        var illegeal_comment: String,
        var illegeal_type_val_sum: Int,
        var user_id_target: Int,
        var video_id: Int
    )
}
