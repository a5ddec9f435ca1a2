/*
 * Holds one mutable boolean flag and nothing else.
 */
package com.rennerio.frame.bean

data class CloseBean (
    var flag:Boolean
)
