/*
 * Pairs an action with one user name and carries no access token.
 */
package com.rennerio.frame.bean.request

data class SMSRequestBean(val action: String, val data: Data) {
    data class Data(val user_name: String)
}
