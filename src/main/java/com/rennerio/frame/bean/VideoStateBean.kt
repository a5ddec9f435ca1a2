/*
 * Pairs an Int item with a flag telling whether it is playing.
 */
package com.rennerio.frame.bean

data class VideoStateBean(
    var isPlaying: Boolean,
    var item: Int
)
