package com.solvadex.net

import com.lzy.okgo.model.Response
import com.solvadex.LocalServer
import com.solvadex.TestGSApplication
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class Lesson {
    var name: String? = null
    var count: Int = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGSApplication::class)
class GSRequestTest {
    private val server = LocalServer(mutableMapOf(
        "/lesson" to (200 to """{"errorCode":"","message":"ok","status":1,"body":{"name":"Math","count":3}}""".toByteArray()),
        "/broken" to (500 to """{"errorCode":"E500","message":"server down","status":0}""".toByteArray())
    ))

    @After
    fun tearDown() = server.stop()

    @Test
    fun jsonAnswerIsParsedIntoTheResponseFields() {
        var result: GSHttpResponse<Lesson>? = null
        GSRequest.startRequest(server.baseUrl + "lesson", mapOf("lessonId" to "7"), object : GSJsonCallback<Lesson>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, body: GSHttpResponse<Lesson>) {
                result = body
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                throw AssertionError("error $code $msg")
            }
        })
        waitOnMainLooper { result != null }

        assertEquals("ok", result!!.message)
        assertEquals(1, result!!.status)
        assertEquals("Math", result!!.body.name)
        assertEquals(3, result!!.body.count)
        // no method given: a form POST
        assertEquals("POST /lesson", server.hits[0].line)
        assertEquals("lessonId=7", server.hits[0].body)
    }

    @Test
    fun errorStatusReachesTheErrorListener() {
        var errorCode = 0
        GSRequest.startRequest(server.baseUrl + "broken", GSRequest.METHOD_GET, mapOf("q" to "1"), object : GSJsonCallback<Lesson>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, body: GSHttpResponse<Lesson>) {
                throw AssertionError("success on 500")
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                errorCode = code
            }
        })
        waitOnMainLooper { errorCode != 0 }

        assertEquals(500, errorCode)
        assertEquals("GET /broken?q=1", server.hits[0].line)
        // the listener is told the url and the server's errorCode
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("url=${server.baseUrl}broken code=E500") })
    }

    @Test
    fun replyCutOffInItsBodyReachesTheErrorCallback() {
        // the connection ends after 1.1 of the 2 MB the reply announces (past the 1 MB the app's session check reads ahead)
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val body = "{\"status\":1,\"body\":\"" + "a".repeat(1_100_000)
        thread(isDaemon = true) {
            socket.accept().use {
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2000000\r\n\r\n$body".toByteArray())
                it.shutdownOutput()
                it.getInputStream().readBytes()
            }
        }
        var errorCode = 0
        GSRequest.startRequest("http://localhost:${socket.localPort}/lesson", mapOf("lessonId" to "7"), object : GSJsonCallback<Lesson>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, body: GSHttpResponse<Lesson>?) {
                throw AssertionError("success on a cut-off reply")
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                errorCode = code
            }
        })
        waitOnMainLooper { errorCode != 0 }
        socket.close()

        // the reply's own status, not the -1 of no reply
        assertEquals(200, errorCode)
    }
}
