// Stand-in for the analytics SDK's AppLog (not served here): each report is one Log line, tag
// "AppLog"; nothing is sent.
package com.bytedance.applog

import android.content.Context
import android.util.Log

object AppLog {
    fun onResume(context: Context) {
        Log.i("AppLog", "onResume ${context.javaClass.name}")
    }

    fun onPause(context: Context) {
        Log.i("AppLog", "onPause ${context.javaClass.name}")
    }
}
