package com.rennerio.yaoxiu.utils.picker

import android.app.Activity
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import com.rennerio.yaoxiu.utils.address.GetJsonDataUtil

/**
 * The region picker of GetJsonDataUtil, started on a province and city. The picker shows lists,
 * not wheels, so isCyclic and isShowDivider change nothing.
 */
class AddressPicker(activity: Activity) {
    var isCyclic = true
    var isShowDivider = true
    private val task = GetJsonDataUtil(activity)

    fun setOnAddressSelectedListener(listener: OnAddressSelectedListener) {
        task.setListener(object : GetJsonDataUtil.OnJsonInitListener {
            override fun onError() = listener.onFailed()

            override fun onSuccess(province: Province, city: City, county: County?) =
                listener.onAddressSelected(province, city, county)
        })
    }

    fun execute(vararg selected: String) = task.execute(*selected)

    interface OnAddressSelectedListener {
        fun onAddressSelected(province: Province, city: City, county: County?)
        fun onFailed()
    }
}
