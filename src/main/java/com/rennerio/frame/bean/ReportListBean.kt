package com.rennerio.frame.bean

/**
 * @Name:  获取举报列表
 */
data class ReportListBean(
    var count: Int,//总个数
    var data: List<Data>,
    var msg: String,
    var status: Int,
    var timestamp: Int
) {
    /**
     * check defaults to false and marks whether this entry is selected.
     */
    data class Data(
        var illegal_type_name: String,//名称
        var illegal_type_val: Int,//类型
        var check: Boolean = false//boolean 值标识是否选中，默认false
    )
}
