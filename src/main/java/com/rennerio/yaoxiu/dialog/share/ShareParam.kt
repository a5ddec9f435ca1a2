/*
 * Serializable, so it can travel in an Intent or Bundle extra. Every field defaults to an empty
 * string or false, and four string fields may also be null.
 */
package com.rennerio.yaoxiu.dialog.share

data class ShareParam(
    val shareTitle: String = "",
    val shareMessage: String = "",
    val shareImageUrl: String = "",
    val shareUrl: String = "",
    val shareVideoUrl: String? = "",
    val shareVideoId: String = "",
    val shareMessageQQ: String? = "",
    val shareMessageWeiBo: String? = "",
    val isFromFilmDetail: Boolean = false,
    val shareWeiBoUrl: String? = ""

) : java.io.Serializable
