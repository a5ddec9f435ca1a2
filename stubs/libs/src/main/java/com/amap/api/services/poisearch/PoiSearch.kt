/*
 * Stand-in for AMap's POI search (com.amap.api:search's PoiSearch; AMap's servers can't be had
 * here): points of interest come from the stand-in's places file (see Places), those within a
 * bound's radius nearest first, 20 to a page. As the SDK does, the result reaches the listener on
 * the main thread, with code 1000 for success.
 */
package com.amap.api.services.poisearch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.Places
import com.amap.api.services.core.PoiItem

class PoiResult(val pois: ArrayList<PoiItem>)

class PoiSearch(context: Context, private val query: Query) {
    /** The places file has no categories: a category narrows nothing. */
    class Query(val queryString: String, category: String, val city: String) {
        var pageNum = 0
    }

    class SearchBound(val center: LatLonPoint, val radiusInMeters: Int)

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, code: Int)
        fun onPoiItemSearched(item: PoiItem?, code: Int)
    }

    private var listener: OnPoiSearchListener? = null
    private var bound: SearchBound? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener?) {
        this.listener = listener
    }

    fun setBound(bound: SearchBound?) {
        this.bound = bound
    }

    fun searchPOIAsyn() {
        Handler(Looper.getMainLooper()).post {
            val found = Places.search(query.queryString, query.city, bound?.center, bound?.radiusInMeters ?: 0)
            listener?.onPoiSearched(PoiResult(ArrayList(found.drop(query.pageNum * 20).take(20))), 1000)
        }
    }
}
