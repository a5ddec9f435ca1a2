/*
 * Wraps a single mutable String value in a data class.
 */
package com.rennerio.frame.bean

data class CommonMsgBean(
    var value: String
)
