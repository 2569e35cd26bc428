// Stand-in for the analytics SDK's GameReportHelper (not served here): each report is one Log line,
// tag "AppLog"; nothing is sent.
package com.bytedance.applog

import android.util.Log

object GameReportHelper {
    fun onEventRegister(method: String, isSuccess: Boolean) {
        Log.i("AppLog", "register method=$method success=$isSuccess")
    }
}
