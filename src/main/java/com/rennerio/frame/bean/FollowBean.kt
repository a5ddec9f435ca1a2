/*
 * Holds a follow result: status, message, timestamp and a Data id.
 */
package com.rennerio.frame.bean

data class FollowBean(var data: Data,
                      var msg: String,
                      var status: Int,
                      var timestamp: Int) {
    data class Data(var id: Int)
}
