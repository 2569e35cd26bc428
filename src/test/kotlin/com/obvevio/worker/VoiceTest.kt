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
        assertEquals("success null", dart.call("voiceStart", mapOf<String, Any>()))
        // About 300 ms of tone at 20 ms a frame, enough for several loud frames.
        Thread.sleep(300)
        return dart.call("voiceStop", null)
    }

    private fun init() = assertEquals("success null", dart.call("voice", mapOf("key" to "k", "token" to "token")))

    /**
     * Any positive count of milliseconds passes, because the exact amount depends on timing.
     */
    private fun assertHeard(reply: String?) = assertTrue("$reply", reply!!.matches(Regex("success [1-9]\\d* ms")))

    @Test
    fun voiceStopRepliesTheSoundHeard() {
        DartSide.toneMicrophone()
        init()
        assertHeard(record())
    }

    @Test
    fun voiceStartBeforeVoiceHearsNothing() {
        // Without voice, voiceStart still succeeds but voiceStop replies empty text.
        assertEquals("success ", record())
    }

    @Test
    fun voiceCancelReleasesTheRecognizerUntilVoiceAndStopUntilStart() {
        DartSide.toneMicrophone()
        init()
        assertEquals("success null", dart.call("voiceCancel", null))
        // After voiceCancel, recording hears nothing until voice is called again.
        assertEquals("success ", record())
        init()
        assertHeard(record())
        dart.stop()
        // While the activity is stopped recording hears nothing; resume alone restores it, without
        // calling voice again.
        assertEquals("success ", record())
        dart.resume()
        assertHeard(record())
    }
}
