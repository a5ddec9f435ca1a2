/*
 * Stand-in for AMap's search SDK core types (com.amap.api:search; its answers come from AMap's
 * servers, which can't be had here). The stand-in answers from a small file of places that ships
 * with it (places.csv beside this package's classes): a few dozen places in 秦皇岛市, 北京市 and
 * 上海市. The location stand-in takes a fix's address from it too.
 */
package com.amap.api.services.core

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class LatLonPoint(val latitude: Double, val longitude: Double)

class PoiItem(val title: String, val snippet: String, val cityName: String, val latLonPoint: LatLonPoint)

/** The places file, and the searches that the stand-ins run on it. */
internal object Places {
    class Place(val province: String, val city: String, val district: String, val street: String,
                val name: String, val lat: Double, val lng: Double)

    private val all: List<Place> by lazy {
        Places::class.java.getResourceAsStream("places.csv")!!.bufferedReader(Charsets.UTF_8).readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { it.split(",").let { f -> Place(f[0], f[1], f[2], f[3], f[4], f[5].toDouble(), f[6].toDouble()) } }
    }

    /** Metres between two points on the earth (haversine). */
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.PI / 180
        val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6371000.0 * asin(sqrt(h))
    }

    /** The places of a city (or province or district) by name; all of them if it names none. */
    private fun inCity(city: String) = all.filter { city in listOf(it.province, it.city, it.district) }.ifEmpty { all }

    /** The nearest place within 50 km of a point: where a fix's address comes from. */
    fun nearest(lat: Double, lng: Double): Place? =
        all.minByOrNull { distance(lat, lng, it.lat, it.lng) }?.takeIf { distance(lat, lng, it.lat, it.lng) <= 50000 }

    /** Places whose name holds the keyword, in a city, and within the radius of a point, nearest first. */
    fun search(keyword: String, city: String, center: LatLonPoint?, radius: Int): List<PoiItem> {
        var found = inCity(city).filter { it.name.contains(keyword) }
        if (center != null) {
            found = found.map { it to distance(center.latitude, center.longitude, it.lat, it.lng) }
                .filter { it.second <= radius }.sortedBy { it.second }.map { it.first }
        }
        return found.map { PoiItem(it.name, it.street, it.city, LatLonPoint(it.lat, it.lng)) }
    }

    /**
     * The points an address names: the places whose name it ends with, else the smallest area
     * (district, city, province) that it ends with, at the centre of that area's places.
     */
    fun geocode(address: String, city: String): List<LatLonPoint> {
        val places = inCity(city)
        places.filter { address.endsWith(it.name) }.takeIf { it.isNotEmpty() }?.let { found ->
            return found.map { LatLonPoint(it.lat, it.lng) }
        }
        for (area in listOf<(Place) -> String>({ it.district }, { it.city }, { it.province })) {
            val groups = places.filter { address.endsWith(area(it)) }.groupBy(area)
            if (groups.isNotEmpty()) {
                return groups.values.map { g -> LatLonPoint(g.map { it.lat }.average(), g.map { it.lng }.average()) }
            }
        }
        return emptyList()
    }
}
