/*
 * Pairs an integer index with a content string, and equality compares both fields.
 */
package com.rennerio.frame.bean

data class HistoryBean(var index: Int, var content: String)
