package com.obvevio.worker.model

/**
 * One place of a map reply.
 */
class MapInfo {
    var title: String = ""
    var cityName: String = ""
    var adName: String = ""
    var provinceName: String = ""
    var snippet: String = ""
    var lat: Double = 0.0
    var lng: Double = 0.0
}
