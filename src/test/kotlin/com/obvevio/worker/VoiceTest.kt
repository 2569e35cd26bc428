package com.obvevio.worker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    private val dart = DartSide()

    private fun record(): String? {
        dart.call("voiceStart", mapOf<String, Any>(), 0.3)
        return dart.call("voiceStop", null)
    }

    private fun assertHeard(reply: String?) = assertTrue("$reply", reply!!.matches(Regex("success [1-9]\\d* ms")))

    @Test
    fun voiceStopRepliesTheSoundHeard() {
        DartSide.toneMicrophone()
        dart.call("voice", mapOf("key" to "k", "token" to "token"), 0.1)
        assertHeard(record())
    }

    @Test
    fun voiceStartBeforeVoiceHearsNothing() {
        assertEquals("success ", record())
    }

    @Test
    fun voiceCancelAndStopReleaseTheRecognizerUntilVoice() {
        DartSide.toneMicrophone()
        dart.call("voice", mapOf("key" to "k", "token" to "token"), 0.1)
        dart.call("voiceCancel", null, 0.1)
        assertEquals("success ", record())
        dart.call("voice", mapOf("key" to "k", "token" to "token"), 0.1)
        assertHeard(record())
        dart.stop()
        assertEquals("success ", record())
    }
}
