/*
 * Connects a Flutter method channel to AMap search services. Each search entry point builds a
 * query, registers a listener and starts an asynchronous request, then answers the given
 * MethodChannel.Result from the callback. Keyword search, nearby search and input tips all copy
 * their results into MapInfo entries inside a MapData, tag it with a type string, serialize it
 * with Gson and reply with the JSON, while a null result becomes an error reply carrying the
 * result code. Only the keyword search also writes its MapData into the shared
 * MainActivity.mapData field. The distance calculation replies synchronously.
 */
package com.obvevio.worker

import android.app.Activity
import android.util.Log
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.obvevio.worker.model.MapData
import com.obvevio.worker.model.MapInfo
import com.google.gson.Gson
import io.flutter.plugin.common.MethodChannel

class MapUtils() {
    /**
     * Every function sits in the companion object, so callers use them as MapUtils.searchMap and
     * so on without an instance, and the class keeps no state of its own.
     */
    companion object {

        /**
         * 搜索地图信息
         */
        @Throws(AMapException::class)
        fun searchMap(activity: Activity,result: MethodChannel.Result,keyword: String,city: String) {
            // An empty category string leaves the search to the keyword, limited to the given
            // city; pageSize 10 caps the page, and only one request is made, so the reply lists at
            // most 10 POIs.
            val query = PoiSearch.Query(keyword, "", city)
            query.pageSize = 10
            val poiSearch = PoiSearch(activity, query)
            Log.e("TAG", "searchMap: ")
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {
                }

                // rcode is not checked, so an empty pois list still replies with an empty mapList;
                // a null poiResult (the search failed) replies an error with rcode.
                override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
                    Log.e("TAG", "onPoiSearched: "+result.toString())
                    if (poiResult != null) {
                        // The shared field is replaced with a fresh MapData before being filled,
                        // so each successful keyword search discards the list left by the previous
                        // one.
                        MainActivity.mapData = MapData()
                        var mapList = mutableListOf<MapInfo>()
                        for (i in 0 until poiResult.pois.size) {
                            Log.e("TAG", "onPoiSearched: "+poiResult.pois[i].toString())
                            Log.e("TAG", "onPoiSearched: "+ poiResult.pois[i].cityName)
                            var map = MapInfo()
                            map.title = poiResult.pois[i].title
                            map.cityName = poiResult.pois[i].cityName
                            map.adName = poiResult.pois[i].adName
                            map.provinceName = poiResult.pois[i].provinceName
                            map.snippet = poiResult.pois[i].snippet
                            map.lat = poiResult.pois[i].latLonPoint.latitude
                            map.lng = poiResult.pois[i].latLonPoint.longitude
                            mapList.add(map)
                        }
                        MainActivity.mapData.mapList = mapList
                        // The type "search" is also used by inputSearchMap, so the Flutter side
                        // cannot tell keyword results from input tips by this field alone.
                        MainActivity.mapData.type = "search"
                        val gson = Gson()
                        Log.e("TAG", "onPoiSearched: "+gson.toJson(poiResult))
                        // The callback replies exactly once: success with the JSON, which includes
                        // the mapList and type set above, or the error branch below.
                        result.success(gson.toJson(MainActivity.mapData))
                    } else {
                        // The error code is the AMap result code as a string, and the message is
                        // always the same fixed text.
                        result.error(rcode.toString(), "搜索失败", null)
                    }
                }
            })
            // This call returns at once, so searchMap finishes before the reply is sent; the
            // listener set above is what eventually answers result.
            poiSearch.searchPOIAsyn()
        }


        /**
         * 搜索附近地图信息
         */
        fun locationMap(
            activity: Activity,
            result: MethodChannel.Result,
            latLonPoint: LatLonPoint
        ) {
            // Keyword, category and city are all empty, so the search is driven only by the bound
            // set below, returning any POIs near the point, at most 10 of them.
            val query = PoiSearch.Query("", "", "")
            query.pageSize = 10
            val poiSearch = PoiSearch(activity, query)
            // 1000 is the radius in metres around latLonPoint.
            poiSearch.bound = PoiSearch.SearchBound(latLonPoint, 1000) //设置周边搜索的中心点以及半径
            Log.e("TAG", "searchMap: ")
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {
                }

                override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
                    Log.e("TAG", "onPoiSearched: "+result.toString())
                    if (poiResult != null) {
                        // A local MapData is used here, unlike searchMap, so a nearby search
                        // leaves MainActivity.mapData untouched.
                        var mapData = MapData()
                        var mapList = mutableListOf<MapInfo>()
                        val gson = Gson()
                        for (i in 0 until poiResult.pois.size) {
                            Log.e("TAG", "onPoiSearched: "+poiResult.pois[i].toString())
                            Log.e("TAG", "onPoiSearched: "+ poiResult.pois[i].cityName)
                            mapList.add(MapInfo().apply {
                                title = poiResult.pois[i].title
                                cityName = poiResult.pois[i].cityName
                                adName = poiResult.pois[i].adName
                                provinceName = poiResult.pois[i].provinceName
                                snippet = poiResult.pois[i].snippet
                                lat = poiResult.pois[i].latLonPoint.latitude
                                lng = poiResult.pois[i].latLonPoint.longitude
                            })
                            // mapList[i] matches pois[i] because exactly one entry is added per
                            // iteration.
                            Log.e("TAG", "onPoiSearched6666: ${mapList[i].adName}.....${mapList[i].cityName}" )
                        }
                        Log.e("TAG", "onPoiSearched: ${mapList.size}" )
                        mapData.mapList = mapList
                        Log.e("TAG", "onPoiSearched11111: ${mapData.mapList.size}" )
                        // "location" marks nearby results so the Flutter side can tell them apart
                        // from the "search" replies.
                        mapData.type = "location"

                        Log.e("TAG", "onPoiSearched: "+gson.toJson(poiResult))
                        Log.e("TAG", "onPoiSearched: "+gson.toJson(mapData))
                        result.success(gson.toJson(mapData))
                        Log.e("TAG", "传回消息之后。。。。。。。。。。。")
                    } else {
                        result.error(rcode.toString(), "搜索失败", null)
                    }
                }
            })
            poiSearch.searchPOIAsyn()
        }

        /**
         * 输入提示
         */
        fun inputSearchMap(
            activity: Activity,
            result: MethodChannel.Result,
            keyword: String,
            city: String
        ) {
            val inputQuery = InputtipsQuery(keyword, city)
            // cityLimit true keeps the tips to the given city instead of letting them come from
            // other cities.
            inputQuery.cityLimit = true
            val inputTips = Inputtips(activity, inputQuery)
            inputTips.setInputtipsListener(object : Inputtips.InputtipsListener {
                override fun onGetInputtips(dataList: MutableList<Tip>?, rcode: Int) {
                    Log.e("TAG", "onPoiSearched: "+dataList?.size)
                    if (dataList != null) {
                        var mapData = MapData()
                        val gson = Gson()
                        var mapList = mutableListOf<MapInfo>()
                        for (i in 0 until dataList.size) {
                            Log.e("TAG", "onPoiSearched: "+dataList[i].toString())
                            Log.e("TAG", "onPoiSearched: "+ dataList[i].address)
                            var map = MapInfo()
                            // A Tip has no separate city or province, so its district fills
                            // cityName and its address fills snippet, while adName and
                            // provinceName are set to empty strings.
                            map.title = dataList[i].name
                            map.cityName = dataList[i].district
                            map.adName = ""
                            map.provinceName = ""
                            map.snippet = dataList[i].address
                            // Tips without a point still appear in the list, and their lat and lng
                            // keep whatever defaults MapInfo gives them.
                            if (dataList[i].point!=null) {
                                map.lat = dataList[i].point.latitude
                                map.lng = dataList[i].point.longitude
                            }
                            mapList.add(map)
                        }
                        mapData.mapList = mapList
                        mapData.type= "search"
                        result.success(gson.toJson(mapData))
                    } else {
                        // A null list gives the same fixed error reply as the POI searches, with
                        // rcode as the code.
                        result.error(rcode.toString(), "搜索失败", null)
                    }
                }
            })
            // The request runs asynchronously, and the InputtipsListener above answers result once
            // the tips arrive.
            inputTips.requestInputtipsAsyn()
        }

        /**
         * 计算两点距离
         */
        fun calculationDistance(
            activity: Activity,
            result: MethodChannel.Result,
            latLng1: LatLng,
            latLng2: LatLng
        ) {
            // AMapUtils.calculateLineDistance gives the straight-line distance in metres as a
            // Float, and it is sent back as a plain number rather than JSON.
            result.success(AMapUtils.calculateLineDistance(latLng1, latLng2))
        }

    }

}
