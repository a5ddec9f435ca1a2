/*
 * Response model whose fields all default, allowing a no-argument instance.
 */
package com.rennerio.frame.bean

data class CollectBean (
        var data: Data = Data(),
        var msg: String = "",
        var status: Int = 0,
        var timestamp: Int = 0
) {
    data class Data(
            var id: Int = 0
    )
}
