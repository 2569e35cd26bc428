package com.obvevio.worker.model

/**
 * The map reply sent to Flutter as JSON: the places found and which request they answer.
 */
class MapData {
    var mapList: MutableList<MapInfo> = mutableListOf()
    var type: String = ""
}
