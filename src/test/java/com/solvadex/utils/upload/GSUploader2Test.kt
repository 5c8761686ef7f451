package com.solvadex.utils.upload

import com.lzy.okgo.OkGo
import com.solvadex.LocalServer
import com.solvadex.TestGSApplication
import com.solvadex.waitOnMainLooper
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGSApplication::class)
class GSUploader2Test {
    private val server = LocalServer()

    @After
    fun tearDown() {
        server.stop()
        OkGo.getInstance().setOkHttpClient(null)
    }

    @Test
    fun filePostedWithItsSignatureFields() {
        // OkGo's client, the one the uploader's requests run on, sends the signature service's
        // host to the local server.
        val local = HttpUrl.get(server.baseUrl)
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url()
            val target = if (url.host().endsWith(".example")) url.newBuilder().scheme("http").host(local.host()).port(local.port()).build() else url
            chain.proceed(chain.request().newBuilder().url(target).build())
        }.build())
        server.routes["/api/upload/post/signature"] = 200 to """{"body":[{"uploadInfo":{"fileKey":"file","url":"${server.baseUrl}bucket",
            "bodyArrs":[{"key":"key","value":"student/a.png"},{"key":"policy","value":"p-123"},{"key":"signature","value":"s-456"}]}}]}""".toByteArray()
        server.routes["/bucket"] = 200 to """{"body":{"key":"student/a.png","url":"https://files.example/student/a.png"}}""".toByteArray()
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "a.png").apply { writeText("PNGDATA") }

        var uploaded: List<String>? = null
        // The upload config is kept once per class loader; an earlier test's application may have set it.
        Upload::class.java.getDeclaredField("sUploadConfig").apply { isAccessible = true }.set(null, null)
        Upload.initialize(UploadConfig.newBuilder().addUploader(GSUploader2("HW")).build())
        Upload.upload(0, "token-1", photo.absolutePath, false, false, object : Upload.UploadListener {
            override fun uploadSuccess(vararg urls: String) {
                uploaded = urls.toList()
            }

            override fun uploadError() {
                throw AssertionError("upload error")
            }
        })
        waitOnMainLooper { uploaded != null }

        assertEquals(listOf("student/a.png", "https://files.example/student/a.png"), uploaded)
        assertEquals(listOf("POST /api/upload/post/signature", "POST /bucket"), server.hits.map { it.line })
        assertTrue(server.hits[0].body.contains("\"businessKey\":\"HW\""))
        val form = server.hits[1].body
        assertTrue(server.hits[1].contentType!!.startsWith("multipart/form-data"))
        for (field in listOf("name=\"policy\"", "p-123", "name=\"signature\"", "s-456", "name=\"file\"", "PNGDATA")) {
            assertTrue(field, form.contains(field))
        }
    }
}
