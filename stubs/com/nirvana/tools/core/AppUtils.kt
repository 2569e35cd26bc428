// Stand-in for the one-click login SDK's AppUtils (the SDK is not served here): dp to px with the
// display density.
package com.nirvana.tools.core

import android.content.Context

object AppUtils {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())
}
