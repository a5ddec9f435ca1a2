/*
 * Request body holding only an action name, with no token or payload.
 */
package com.rennerio.frame.bean.request

data class SdkSignRequestBean(val action: String)
