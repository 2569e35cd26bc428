/*
 * Sends channel calls through DartSide and checks the replies to mapDistance and to a method the
 * Android side does not handle.
 */
package com.obvevio.worker

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    @Test
    fun mapDistanceRepliesTheStraightLineDistance() {
        val reply = DartSide().call("mapDistance", mapOf("lat1" to 39.9, "lng1" to 116.4, "lat2" to 31.2, "lng2" to 121.5))!!
        // The reply is "success " and a number of metres, compared with a 1 m tolerance.
        assertEquals(1071286.0, reply.removePrefix("success ").toDouble(), 1.0)
    }

    @Test
    fun anUnknownMethodGetsErrorCode() {
        // An unknown method answers with an error carrying this fixed code and message, not with
        // notImplemented.
        assertEquals("error error_code error_message", DartSide().call("nope", mapOf<String, Any>()))
    }
}
