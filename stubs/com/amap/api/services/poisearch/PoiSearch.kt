// Stand-in for the AMap search SDK's POI search (its web service can't be reached from here): it
// searches the stand-in's own POI table and answers on the main thread, as the SDK does.
package com.amap.api.services.poisearch

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.POI_TABLE
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.Search

/**
 * Filters the local table instead of calling the service; unlike the SDK, it ignores the query's
 * type (category), always keeps places to the city and gives only the first page.
 */
class PoiResult(val pois: ArrayList<PoiItem>)

class PoiSearch(context: Context, private val query: Query) {
    class Query(val keyword: String, val type: String, val city: String) {
        var pageSize = 20
    }

    class SearchBound(val center: LatLonPoint, val radiusInMeters: Int)

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, rCode: Int)

        fun onPoiItemSearched(item: PoiItem?, rCode: Int)
    }

    var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val bound = bound
        val found = if (query.keyword.isEmpty() && bound == null) null else {
            var places = POI_TABLE.filter { it.point != null && it.name.contains(query.keyword) && Search.inCity(it, query.city) }
            if (bound != null) {
                places = places.map { it to Search.distance(bound.center, it.point!!) }
                    .filter { it.second <= bound.radiusInMeters }.sortedBy { it.second }.map { it.first }
            }
            PoiResult(places.take(query.pageSize).mapTo(ArrayList()) {
                PoiItem(it.name, it.province, it.city, it.district, it.address, it.point!!)
            })
        }
        Search.answer { listener?.onPoiSearched(found, if (found == null) Search.CODE_INVALID_PARAMS else Search.CODE_SUCCESS) }
    }
}
