package com.obvevio.worker

import backend.RealNameServer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The start: launches the app under Robolectric, starts the real-name backend stand-in and plays
 * the Dart side from standard input, a line at a time. Run through JUnitCore (see the README).
 */
@RunWith(RobolectricTestRunner::class)
class DartSideConsole {
    @Test
    fun run() {
        println("real-name backend: " + RealNameServer.start(Integer.getInteger("realname.port", 0)))
        DartSide.toneMicrophone()
        val dart = DartSide { println("<- $it") }
        println("ready: METHOD {json arguments} | pause | resume | stop | click ID_NAME | back | quit")
        var toasts = ShadowToast.shownToastCount()
        for (line in generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() }) {
            val command = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            when (command) {
                "quit" -> break
                "pause" -> dart.pause()
                "resume" -> dart.resume()
                "stop" -> dart.stop()
                "back" -> dart.back()
                "click" -> if (!dart.click(rest)) println("no view $rest")
                else -> {
                    // Numbers arrive as Flutter's codec gives them: Double or Integer, not BigDecimal.
                    val arguments = if (rest.isEmpty()) null else JSON.parse(rest, JSON.DEFAULT_PARSER_FEATURE and Feature.UseBigDecimal.mask.inv())
                    println("$command -> " + (dart.call(command, arguments, 3.0) ?: "no reply"))
                }
            }
            if (ShadowToast.shownToastCount() > toasts) println("toast: " + ShadowToast.getTextOfLatestToast())
            toasts = ShadowToast.shownToastCount()
        }
    }
}
