/*
 * Data class holding only msg, status and timestamp as read-only vals.
 */
package com.rennerio.frame.bean

data class DeleteVideoBean(
    val msg: String,
    val status: Int,
    val timestamp: Int
)
