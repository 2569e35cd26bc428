/*
 * Holds startVoice, whose body is empty, so a call returns without using its result.
 */
package com.obvevio.worker.utils

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

class VoiceUtils {
    companion object {
        fun startVoice(activity: Activity,result: MethodChannel.Result,key:String?,token:String?){

        }
    }
}
