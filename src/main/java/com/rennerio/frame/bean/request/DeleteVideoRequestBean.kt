/*
 * Request payload for deleting one uploaded video by its numeric id.
 */
package com.rennerio.frame.bean.request

/**
 * 删除作品视频需要传递的参数
 */
data class DeleteVideoRequestBean(val access_token: String, val action: String, val data: Data) {
    data class Data(val id: Int)
}
