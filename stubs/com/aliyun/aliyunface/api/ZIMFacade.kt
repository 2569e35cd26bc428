// Stand-in for the face verification SDK (camera and face service, not served here): meta info of
// this device and app, and a verification that answers on the main thread, 1000 for a non-blank
// certifyId and 1001 for a blank one.
package com.aliyun.aliyunface.api

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON

class ZIMResponse(val code: Int)

interface ZIMCallback {
    fun response(response: ZIMResponse?): Boolean
}

object ZIMFacadeBuilder {
    fun create(context: Context) = ZIMFacade()
}

class ZIMFacade {
    companion object {
        private var installed = false

        fun install(context: Context) {
            installed = true
        }

        fun getMetaInfos(context: Context): String {
            val app = context.packageManager.getPackageInfo(context.packageName, 0)
            return JSON.toJSONString(mapOf(
                "deviceType" to "android", "deviceModel" to Build.MODEL, "deviceBrand" to Build.BRAND,
                "osVersion" to Build.VERSION.RELEASE, "apdidToken" to "", "appName" to app.packageName,
                "appVersion" to app.versionName.orEmpty(), "bioMetaInfo" to "stand-in", "installed" to installed,
            ))
        }
    }

    fun verify(certifyId: String, useMsgBox: Boolean, callback: ZIMCallback) {
        val code = if (certifyId.isBlank()) 1001 else 1000
        Handler(Looper.getMainLooper()).post { callback.response(ZIMResponse(code)) }
    }
}
