package com.obvevio.worker

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private fun reports() = ShadowLog.getLogsForTag("AppLog").map { it.msg }

    @Test
    fun registerReportReachesTheAnalyticsSdk() {
        assertEquals("success null", DartSide().call("registerReport", null))
        // The newest AppLog line must be exactly this register report.
        assertEquals("register method=bgyh success=true", reports().last())
    }

    @Test
    fun pauseAndResumeReachTheAnalyticsSdk() {
        val dart = DartSide()
        dart.pause()
        dart.resume()
        // Only the last two lines are compared, so earlier reports do not matter, and pause must
        // come before resume.
        assertEquals(listOf("onPause", "onResume").map { "$it ${MainActivity::class.java.name}" }, reports().takeLast(2))
    }
}
