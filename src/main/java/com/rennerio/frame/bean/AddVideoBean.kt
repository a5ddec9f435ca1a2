/*
 * Response model with status, message, timestamp and a data id.
 */
package com.rennerio.frame.bean

data class AddVideoBean(
    val `data`: Data,
    val msg: String,
    val status: Int,
    val timestamp: Int
){
    data class Data(
        val id: Int
    )
}
