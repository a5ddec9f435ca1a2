/*
 * Request body holding a token, action name, and a status for one video id.
 */
package com.rennerio.frame.bean.request

data class PraiseVideoRequestBean(var access_token: String, var action: String, var data: Data) {

    data class Data(var status: String, var video_id: String) {
    }
}
