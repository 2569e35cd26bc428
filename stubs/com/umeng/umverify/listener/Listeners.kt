// Stand-in for the one-click login SDK's listeners (the SDK is not served here).
package com.umeng.umverify.listener

import android.content.Context

interface UMTokenResultListener {
    fun onTokenSuccess(s: String?)

    fun onTokenFailed(s: String?)
}

interface UMPreLoginResultListener {
    fun onTokenSuccess(msg: String?)

    fun onTokenFailed(code: String?, msg: String?)
}

interface UMAuthUIControlClickListener {
    fun onClick(code: String?, uiContext: Context?, info: String?)
}
