// Stand-in for the app's real-name backend (not in this repo): a small HTTP server on 127.0.0.1. A POST
// with an Authorization header, a non-blank certName, a valid 18-character resident ID number (GB
// 11643 check digit) and a metaInfo object gets {"code":200,"data":<a new certifyId>}.
package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID

object RealNameServer {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /** Starts the server on [port] (0: any free port) and gives its url. */
    fun start(port: Int): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = when {
                exchange.requestMethod != "POST" -> mapOf("code" to 405, "msg" to "POST only")
                exchange.requestHeaders.getFirst("Authorization").isNullOrBlank() -> mapOf("code" to 401, "msg" to "no token")
                else -> certify(runCatching { JSON.parseObject(body) }.getOrNull())
            }
            val bytes = JSON.toJSONString(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/certify"
    }

    private fun certify(request: JSONObject?): Map<String, Any> =
        if (request == null || request.getString("certName").isNullOrBlank() || !validIdNumber(request.getString("certNo")) ||
            request["metaInfo"] !is JSONObject) mapOf("code" to 400)
        else mapOf("code" to 200, "data" to UUID.randomUUID().toString().replace("-", ""))

    fun validIdNumber(number: String?): Boolean {
        if (number == null || !number.matches(Regex("\\d{17}[\\dXx]"))) return false
        val sum = (0 until 17).sumOf { (number[it] - '0') * WEIGHTS[it] }
        return "10X98765432"[sum % 11] == number[17].uppercaseChar()
    }
}
