package com.obvevio.worker

import com.alibaba.fastjson.JSON
import com.obvevio.worker.model.MapData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * Strips "success " and parses the rest as MapData; a null or error reply fails the test here.
     */
    private fun mapData(reply: String?) = JSON.parseObject(reply!!.removePrefix("success "), MapData::class.java)

    @Test
    fun mapLocationRepliesThePlacesWithinOneKilometreNearestFirst() {
        val data = mapData(DartSide().call("mapLocation", mapOf("lat" to 39.9087, "lng" to 116.3975)))
        assertEquals("location", data.type)
        // The order of the list matters: the titles must come nearest first.
        assertEquals(listOf("国家博物馆", "天安门广场", "人民大会堂", "故宫博物院", "国家大剧院"), data.mapList.map { it.title })
    }

    @Test
    fun mapSearchRepliesTipsOfTheCityOnly() {
        val dart = DartSide()
        // Keyword 站 with city 上海 must give only 上海站, so tips from other cities are dropped.
        assertEquals(listOf("上海站"), mapData(dart.call("mapSearch", mapOf("keyword" to "站", "city" to "上海"))).mapList.map { it.title })
        val data = mapData(dart.call("mapSearch", mapOf("keyword" to "天安门", "city" to "北京")))
        assertEquals("search", data.type)
        assertEquals(listOf("天安门广场", "天安门"), data.mapList.map { it.title })
        assertEquals(39.903182, data.mapList[0].lat, 1e-9)
        // The second tip has no point, so its lat and lng stay at 0.0.
        assertEquals(listOf(0.0, 0.0), listOf(data.mapList[1].lat, data.mapList[1].lng))
        // An empty keyword gives error 1901 with the message 搜索失败 rather than an empty list.
        assertEquals("error 1901 搜索失败", dart.call("mapSearch", mapOf("keyword" to "", "city" to "北京")))
    }

    @Test
    fun searchMapRepliesTheKeywordsPlacesAndReplacesMapData() {
        val dart = DartSide()
        // searchMap is called directly with the activity and a result, and await runs the main
        // looper until it replies.
        val data = mapData(dart.await(5.0) { MapUtils.searchMap(dart.activity, it, "人民", "北京") })
        assertEquals("search", data.type)
        assertEquals(listOf("人民大会堂"), data.mapList.map { it.title })
        // searchMap also leaves its places in MainActivity.mapData, read here after the reply.
        assertEquals(listOf("人民大会堂"), MainActivity.mapData.mapList.map { it.title })
        assertEquals("error 1901 搜索失败", dart.await(5.0) { MapUtils.searchMap(dart.activity, it, "", "北京") })
    }
}
