package com.rennerio.yaoxiu.utils.address

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import cn.addapp.pickers.entity.Area
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import com.google.gson.Gson

/**
 * Reads the regions (assets/city.json: provinces, their cities and counties) off the main thread,
 * then lets the user pick a province, a city and a county, each from a list that starts on the
 * names given to execute. A city without counties ends the pick with a null county.
 */
class GetJsonDataUtil(private val activity: Activity) {
    var isShowLoading = true
    var isCacheEnable = true
    private var listener: OnJsonInitListener? = null

    fun setListener(listener: OnJsonInitListener) {
        this.listener = listener
    }

    fun execute(vararg selected: String?) {
        val loading = if (isShowLoading) ProgressDialog.show(activity, null, "加载中...") else null
        Thread {
            val provinces = try {
                (if (isCacheEnable) cache else null) ?: activity.assets.open("city.json").reader().use {
                    Gson().fromJson(it, Array<Province>::class.java).toList()
                }.also { if (isCacheEnable) cache = it }
            } catch (e: Exception) {
                null
            }
            activity.runOnUiThread {
                loading?.dismiss()
                if (provinces.isNullOrEmpty()) {
                    listener?.onError()
                } else {
                    choose(provinces, selected.getOrNull(0)) { province ->
                        choose(province.cities, selected.getOrNull(1)) { city ->
                            if (city.counties.isEmpty()) listener?.onSuccess(province, city, null)
                            else choose(city.counties, selected.getOrNull(2)) { listener?.onSuccess(province, city, it) }
                        }
                    }
                }
            }
        }.start()
    }

    private fun <T : Area> choose(areas: List<T>, selected: String?, then: (T) -> Unit) {
        val names = areas.map { it.areaName }.toTypedArray()
        val checked = if (selected.isNullOrEmpty()) -1 else names.indexOfFirst { it.startsWith(selected) }
        AlertDialog.Builder(activity).setSingleChoiceItems(names, checked) { dialog, which ->
            dialog.dismiss()
            then(areas[which])
        }.show()
    }

    interface OnJsonInitListener {
        fun onError()
        fun onSuccess(province: Province, city: City, county: County?)
    }

    private companion object {
        var cache: List<Province>? = null
    }
}
