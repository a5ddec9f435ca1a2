/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which needs a device's GPS, Wi-Fi and
 * cell radios and AMap's servers, none of which can be had here. The device's position is a
 * setting: the system property `amap.location`, "lat,lng" in degrees. With no such setting a fix
 * fails with error code 13 and its info, as the SDK reports a fix it could not get. A fix's address
 * is that of the nearest place in the search stand-in's places file. Fixes reach the listeners on
 * the main thread, one per start with a once-only option, else one per interval until stopped.
 */
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.Places

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class AMapLocation(val latitude: Double, val longitude: Double, val errorCode: Int = 0,
                   val errorInfo: String = "success", val locationDetail: String = "") {
    var province = ""
    var city = ""
    var district = ""
    var street = ""
}

/** Only the once-only flags, the interval and isNeedAddress tell on a stand-in device. */
class AMapLocationClientOption {
    enum class AMapLocationMode { Hight_Accuracy }
    enum class AMapLocationProtocol { HTTPS }
    enum class GeoLanguage { DEFAULT }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isGpsFirst = false
    var httpTimeOut = 30000L
    var interval = 20000L
    var isNeedAddress = true
    var isOnceLocation = false
    var isOnceLocationLatest = false
    var isSensorEnable = false
    var isWifiScan = true
    var isLocationCacheEnable = true
    var geoLanguage = GeoLanguage.DEFAULT

    companion object {
        /** No network is used here, so the protocol changes nothing. */
        @JvmStatic
        fun setLocationProtocol(protocol: AMapLocationProtocol) {
        }
    }
}

class AMapLocationClient(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<AMapLocationListener>()
    private var option = AMapLocationClientOption()
    private var started = false
    private val fix = object : Runnable {
        override fun run() {
            val location = locate()
            listeners.toList().forEach { it.onLocationChanged(location) }
            if (option.isOnceLocation || option.isOnceLocationLatest) started = false else handler.postDelayed(this, option.interval)
        }
    }

    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option ?: this.option
    }

    fun setLocationListener(listener: AMapLocationListener) {
        listeners += listener
    }

    fun startLocation() {
        if (!started) {
            started = true
            handler.post(fix)
        }
    }

    fun stopLocation() {
        started = false
        handler.removeCallbacks(fix)
    }

    fun onDestroy() {
        stopLocation()
        listeners.clear()
    }

    private fun locate(): AMapLocation {
        val setting = System.getProperty("amap.location")
        val at = setting?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
        if (at?.size != 2) {
            return AMapLocation(0.0, 0.0, 13, "定位失败，没有可用的定位来源", "amap.location=$setting")
        }
        return AMapLocation(at[0], at[1]).apply {
            Places.nearest(latitude, longitude)?.takeIf { option.isNeedAddress }?.let {
                province = it.province
                city = it.city
                district = it.district
                street = it.street
            }
        }
    }
}
