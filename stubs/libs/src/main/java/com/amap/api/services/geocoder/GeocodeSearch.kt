/*
 * Stand-in for AMap's geocoding (com.amap.api:search's GeocodeSearch; AMap's servers can't be had
 * here): addresses are looked up in the stand-in's places file (see Places). As the SDK does, the
 * search runs after the call returns and its result reaches the listener on the main thread, with
 * code 1000 for success.
 */
package com.amap.api.services.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.Places

class GeocodeQuery(val locationName: String, val city: String)

class GeocodeAddress(val latLonPoint: LatLonPoint)

class GeocodeResult(val geocodeAddressList: List<GeocodeAddress>)

/** The type of the listener's reverse-geocoding answer; the app asks for none. */
class RegeocodeResult

class GeocodeSearch(context: Context) {
    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, code: Int)
        fun onGeocodeSearched(result: GeocodeResult?, code: Int)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener?) {
        this.listener = listener
    }

    fun getFromLocationNameAsyn(query: GeocodeQuery) {
        Handler(Looper.getMainLooper()).post {
            listener?.onGeocodeSearched(GeocodeResult(Places.geocode(query.locationName, query.city).map(::GeocodeAddress)), 1000)
        }
    }
}
