/*
 * Wraps the AMap SDK for two jobs: turning a city name into coordinates, and getting the device
 * position. getLocationInfo runs an asynchronous geocode query and hands a LocationBean built from
 * the first match to listener. startLocalService drops any earlier client, builds a new one from
 * getDefaultOption and starts it; the listener attached there saves city, coordinates, province
 * and district through SPHelper and sends them in a local broadcast, or logs or toasts a failure.
 * The client lives in the companion object, so every LocationUtils instance shares it, and
 * stopLocalService destroys and clears it so the next start begins fresh.
 */
package com.rennerio.frame.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.rennerio.frame.FrameApplication

class LocationUtils(var context: Context) {
    private var mLocationOption: AMapLocationClientOption? = null

    companion object {
        /**
         * Kept static, so the client outlives any one instance; it is built from the application
         * context.
         */
        @SuppressLint("StaticFieldLeak")
        private var mLocationClient: AMapLocationClient? = null

        @get:JvmName("instance")
        val instance: LocationUtils
            get() = LocationHolder.instance

        fun getInstance() = instance
    }

    private object LocationHolder {
        /**
         * Created on first access of instance, bound to the application object.
         */
        val instance = LocationUtils(FrameApplication.instance)
    }

    /**
     * Only getLocationInfo reports here; when null, geocode results are dropped.
     */
    var listener: OnGetLocationData? = null

    interface OnGetLocationData {
        fun getLocationData(locationData: LocationBean)
    }

    private fun getDefaultOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            isGpsFirst = false //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
            httpTimeOut = 30000 //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
            interval = 20000 //可选，设置定位间隔。默认为20秒
            isNeedAddress = true //可选，设置是否返回逆地理地址信息。默认是true
            isOnceLocation = false //可选，设置是否单次定位。默认是false
            isOnceLocationLatest = false //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
            // Called through the class, so this sets the protocol for all location options rather
            // than this one object.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS) //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
            isSensorEnable = false //可选，设置是否使用传感器。默认是false
            isWifiScan = true //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
            isLocationCacheEnable = true //可选，设置是否使用缓存定位，默认为true
            geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT //可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
            // This later assignment overrides the false above, so each started client makes a
            // single fix.
            isOnceLocation = true
        }
    }

    fun getLocationInfo(city: String) {
        val geocoderSearch = GeocodeSearch(context)
        //向高德地图请求数据
        val query = GeocodeQuery(city, city)
        // The city name serves both as the address to search and as the city to search in.
        geocoderSearch.getFromLocationNameAsyn(query)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            //返回地址编码回调
            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, resultCode: Int) {
                // Any other result code ends here and the listener hears nothing.
                if (resultCode == 1000) {
                    //resultCode==1000表示回调成功逻辑
                    val geocodeAddress = geocodeResult?.geocodeAddressList?.firstOrNull()
                    val point = geocodeAddress?.latLonPoint
                    val lat: Double? = point?.latitude
                    val lon: Double? = point?.longitude
                    // If the result has no address or point, lat and lon are null and become the
                    // text "null" here.
                    val locationData = LocationBean(lat.toString(), lon.toString(), city)
                    listener?.getLocationData(locationData)
                }
            }

            //返回逆地理编码回调
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultCode: Int) {
            }
        })
    }

    //启动定位
    fun startLocalService() {
        // Destroys the previous client first, so repeated starts leave only one running.
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(FrameApplication.instance)
        mLocationOption = getDefaultOption()
        mLocationClient?.apply {
            setLocationOption(mLocationOption)
            setLocationListener { location ->
                if (null != location) {
                    if (location.errorCode == 0) {
                        val locationData = LocationBean(location.latitude.toString(), location.longitude.toString())
                        // Coordinates are saved as Float because SPHelper.put has no Double
                        // branch; for example 31.2304167 keeps only about seven significant
                        // digits.
                        SPHelper.instance.put("city", location.city)
                        SPHelper.instance.put("lat", location.latitude.toFloat())
                        SPHelper.instance.put("longt", location.longitude.toFloat())
                        SPHelper.instance.put("province", location.province)
                        SPHelper.instance.put("district", location.district)
                        // Receivers must register with LocalBroadcastManager for this action; the
                        // extras carry lat and long as Double, unlike the Float values saved
                        // above.
                        val intent = Intent("com.city.info")
                        intent.putExtra("province", location.province)
                        intent.putExtra("city", location.city)
                        intent.putExtra("street", location.street)
                        intent.putExtra("district", location.district)
                        intent.putExtra("lat", location.latitude)
                        intent.putExtra("long", location.longitude)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        val errText = "定位失败" + "\n错误码：" + location.errorCode + "\n错误信息:" + location.errorInfo + "\n错误描述:" + location.locationDetail
                        Log.e("location" + "<<<" + "failed", errText)
                    }
                } else {
                    Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show()
                }
            }
            startLocation()//启动定位
        }
        mLocationClient?.setLocationListener { }
    }

    //销毁定位
    fun stopLocalService() {
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient?.onDestroy()
            mLocationClient?.stopLocation()
            // Clearing both fields makes a second stop a no-op and lets startLocalService rebuild
            // them.
            mLocationClient = null
            mLocationOption = null
        }
    }


}
