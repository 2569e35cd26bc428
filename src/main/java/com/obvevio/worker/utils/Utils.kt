/*
 * Static helpers: making a directory, deriving a device id from the Build fields, and converting
 * between screen pixels and density-independent pixels.
 */
package com.obvevio.worker.utils

import android.content.Context
import android.os.Build
import java.io.File
import java.util.UUID

class Utils {
    companion object {
        fun createDir(path: String): Boolean {
            val dir = File(path)
            // Gives true when the path already is a directory or mkdirs creates it; a plain file
            // at the path gives false, since mkdirs fails there.
            return dir.isDirectory || dir.mkdirs()
        }

        /**
         * A stable id of this device, made from its Build fields.
         */
        fun getDeviceId(): String {
            val fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT
            // nameUUIDFromBytes is name-based (MD5), so the same field string always yields the
            // same id, and devices with identical fields share it.
            return UUID.nameUUIDFromBytes(fields.toByteArray()).toString()
        }

        fun getPhoneWidthPixels(context: Context): Int = context.resources.displayMetrics.widthPixels

        /**
         * Plain division with no rounding, e.g. 100 px at density 2.0 gives 50.0 dp.
         */
        fun px2dp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density

        /**
         * Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
         * density 2.75 is 27.5 + 0.5 = 28.
         */
        fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
