package com.rennerio.yaoxiu

/**
 * View ids that the code reads by name; each is the R.id of the same name.
 */
object ResourceIds {
    object Id {
        val agree = R.id.agree
        val commonTitle = R.id.commonTitle
        val refuse = R.id.refuse
        val webviewCommon = R.id.webviewCommon
        val wv = R.id.wv
    }
}
