// Stand-in for the AMap search SDK's input tips (its web service can't be reached from here): the
// names in the stand-in's own POI table that contain the keyword, answered on the main thread.
package com.amap.api.services.help

import android.content.Context
import com.amap.api.services.core.POI_TABLE
import com.amap.api.services.core.Search

class InputtipsQuery(val keyword: String, val city: String) {
    var cityLimit = false
}

class Inputtips(context: Context, private val query: InputtipsQuery) {
    interface InputtipsListener {
        fun onGetInputtips(tips: MutableList<Tip>?, rCode: Int)
    }

    private var listener: InputtipsListener? = null

    fun setInputtipsListener(listener: InputtipsListener) {
        this.listener = listener
    }

    fun requestInputtipsAsyn() {
        val tips = if (query.keyword.isEmpty()) null else POI_TABLE
            .filter { it.name.contains(query.keyword) && (!query.cityLimit || Search.inCity(it, query.city)) }
            .mapTo(ArrayList()) { Tip(it.name, it.city + it.district, it.address, it.point) }
        Search.answer { listener?.onGetInputtips(tips, if (tips == null) Search.CODE_INVALID_PARAMS else Search.CODE_SUCCESS) }
    }
}
