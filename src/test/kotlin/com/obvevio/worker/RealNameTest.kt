/*
 * Sends realName calls through DartSide to a local HTTP server and checks the replies. A valid
 * name and ID number give code 1000, and a refusal gives code 400 with the server's msg or a hint.
 * An answer that is not JSON, or no connection at all, gives error 2000. The first test also
 * checks that neither the ID number nor the name was logged.
 */
package com.obvevio.worker

import backend.RealNameServer
import com.alibaba.fastjson.JSON
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class RealNameTest {
    private val dart = DartSide()

    /**
     * Token defaults to a non-blank value; the empty token case below shows it reaches the
     * server's Authorization check.
     */
    private fun realName(cardId: String, url: String, token: String = "token") =
        dart.call("realName", mapOf("name" to "张三", "cardId" to cardId, "url" to url, "token" to token))

    /**
     * Keeps only code and msg from the JSON of a success reply, so one list compares both.
     */
    private fun answer(reply: String?) = JSON.parseObject(reply!!.removePrefix("success ")).let { listOf(it["code"], it["msg"]) }

    @Test
    fun aValidNameAndIdNumberAreVerified() {
        assertEquals(listOf(1000, "认证成功"), answer(realName("11010519491231002X", RealNameServer.start(0))))
        // No log line may contain the ID number or the name.
        assertTrue(ShadowLog.getLogs().none { "11010519491231002X" in it.msg || "张三" in it.msg })
    }

    @Test
    fun aRefusalRepliesCode400WithTheServersMessageOrTheHint() {
        val url = RealNameServer.start(0)
        // A last digit of 1 instead of X fails the check digit, so the server answers 400 without
        // msg and the reply carries the hint text.
        assertEquals(listOf(400, "请检查身份证和姓名是否输入正确"), answer(realName("110105194912310021", url)))
        // With an empty token the server answers 401 with msg "no token", which comes back with
        // code 400.
        assertEquals(listOf(400, "no token"), answer(realName("11010519491231002X", url, token = "")))
    }

    @Test
    fun anAnswerThatIsNotJsonOrNoAnswerGivesError2000() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers every path with status 200 and the four bytes "oops", which are not JSON.
        server.createContext("/") { it.sendResponseHeaders(200, 4); it.responseBody.use { body -> body.write("oops".toByteArray()) } }
        server.start()
        assertEquals("error 2000 接口报错", realName("11010519491231002X", "http://127.0.0.1:${server.address.port}/"))
        server.stop(0)
        // A port taken from a ServerSocket that is then closed has no listener, so the request
        // cannot connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals("error 2000 接口报错", realName("11010519491231002X", "http://127.0.0.1:$closedPort/"))
    }
}
