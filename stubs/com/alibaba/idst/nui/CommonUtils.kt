// Stand-in for the speech SDK's CommonUtils (the SDK is not served here): the workspace is a folder
// under the app's files; the stand-in has no model files to copy into it.
package com.alibaba.idst.nui

import android.content.Context
import java.io.File

object CommonUtils {
    fun getModelPath(context: Context): String = File(context.filesDir, "nui_workspace").absolutePath

    fun copyAssetsData(context: Context): Boolean = File(getModelPath(context)).let { it.isDirectory || it.mkdirs() }
}
