/*
 * Request body whose payload may be null and declares no fields.
 */
package com.rennerio.frame.bean.request

data class ReportRequestBean(var access_token: String, var action: String, var data: Data?) {

    class Data {

    }

}
