// Stand-in for the AMap search SDK's core classes (its web service can't be reached from here).
package com.amap.api.services.core

import android.os.Handler
import android.os.Looper

class LatLonPoint(val latitude: Double, val longitude: Double)

class PoiItem(
    val title: String,
    val provinceName: String,
    val cityName: String,
    val adName: String,
    val snippet: String,
    val latLonPoint: LatLonPoint,
) {
    override fun toString() = title
}

class AMapException(message: String) : Exception(message)

/** The stand-in's own answers: code 1000 is success, as the service gives it. */
internal object Search {
    const val CODE_SUCCESS = 1000
    const val CODE_INVALID_PARAMS = 1901

    fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** Great-circle distance in metres. */
    fun distance(a: LatLonPoint, b: LatLonPoint): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2).let { it * it }
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h))
    }

    fun inCity(place: Place, city: String) = city.isEmpty() || place.city.startsWith(city)
}
