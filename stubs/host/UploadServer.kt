/*
 * Stand-in for the app's upload server: the JDK's HTTP server on 127.0.0.1 takes a POSTed byte
 * range under its path, checks it against Content-Length and X-Chunk-SHA256, keeps it and answers
 * {"bytes":N,"sha256":"..."} from what it received; 400 for a range that does not match, 404 for
 * any other path.
 */
package host

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class UploadServer(private val path: String = "/upload", port: Int = 0) : Closeable {
    class Upload(val headers: Headers, val body: ByteArray)

    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    @Volatile
    private var gate = CountDownLatch(0)

    /** The ranges that it took, in order. */
    val received = CopyOnWriteArrayList<Upload>()

    val url: String
        get() = "http://127.0.0.1:${server.address.port}$path"

    init {
        server.executor = executor
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    /** Holds off reading request bodies, so that a large one stays in flight, until release(). */
    fun hold() {
        gate = CountDownLatch(1)
    }

    fun release() {
        gate.countDown()
    }

    private fun handle(exchange: HttpExchange) {
        gate.await(30, TimeUnit.SECONDS)
        val body = exchange.requestBody.readBytes()
        if (exchange.requestMethod != "POST" || exchange.requestURI.path != path) {
            return answer(exchange, 404, "not found")
        }
        val headers = exchange.requestHeaders
        val hash = MessageDigest.getInstance("SHA-256").digest(body).joinToString("") { "%02x".format(it) }
        if (headers.getFirst("Content-Length") != body.size.toString() || headers.getFirst("X-Chunk-SHA256") != hash) {
            return answer(exchange, 400, "range does not match its length or hash")
        }
        received.add(Upload(headers, body))
        answer(exchange, 200, "{\"bytes\":${body.size},\"sha256\":\"$hash\"}")
    }

    private fun answer(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() {
        release()
        server.stop(0)
        executor.shutdownNow()
    }
}
