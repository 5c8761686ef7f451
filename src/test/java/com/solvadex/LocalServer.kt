package com.solvadex

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A loopback HTTP server for the tests: each path of [routes] answers with its status and body, and every
 * request is recorded as "METHOD path?query" with its body.
 */
class LocalServer(val routes: MutableMap<String, Pair<Int, ByteArray>> = HashMap()) {
    class Hit(val line: String, val body: String, val contentType: String?)

    val hits = CopyOnWriteArrayList<Hit>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            hits.add(Hit("${exchange.requestMethod} ${uri.path}${uri.rawQuery?.let { "?$it" } ?: ""}",
                exchange.requestBody.readBytes().toString(Charsets.UTF_8),
                exchange.requestHeaders.getFirst("Content-Type")))
            val (status, body) = routes[uri.path] ?: (404 to ByteArray(0))
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
            exchange.close()
        }
        server.start()
    }

    /** "http://localhost:port/" */
    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    fun stop() = server.stop(0)
}

/** Runs the main looper until [done] holds, for work that comes back from other threads. */
fun waitOnMainLooper(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * ARouter keeps the application of its first init (one per test JVM) and starts context-less routes
 * from it; the tests read started activities from the current test's application.
 */
fun routesFromThisApp() {
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, org.robolectric.RuntimeEnvironment.getApplication())
}
