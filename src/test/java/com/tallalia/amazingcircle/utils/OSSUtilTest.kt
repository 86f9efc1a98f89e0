/*
 * Tests one OSS upload against the local server. A five-byte file is written in the app cache, one
 * 200 answer with an ETag is queued, and uploadOSS must send a signed PUT with exactly those bytes
 * to a path under images/ ending in .jpg. The success listener is attached only after the upload
 * starts. The main looper is then turned until the listener has reported a URL ending in the
 * object's name. setUp and tearDown swap and restore OSSUtil's shared endpoint and bucket name
 * around the test.
 */
package com.tallalia.amazingcircle.utils

import android.os.Looper
import android.content.Context
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** OSSUtil's upload against a local server standing in for the OSS endpoint. */
@RunWith(RobolectricTestRunner::class)
class OSSUtilTest {

    private val server = MockWebServer()
    /**
     * Read when JUnit builds the test object, before setUp overwrites them, so tearDown can
     * restore both.
     */
    private val saved = arrayOf(OSSUtil.endpoint, OSSUtil.bucketName)

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("localhost"), 0)
        // a host name that is no OSS domain is taken as the bucket's own domain: http://host/<object>
        OSSUtil.endpoint = "http://localhost:${server.port}"
        OSSUtil.bucketName = "test-bucket"
    }

    @After
    fun tearDown() {
        server.shutdown()
        OSSUtil.endpoint = saved[0]
        OSSUtil.bucketName = saved[1]
    }

    @Test
    fun uploadPutsTheFileAndReportsItsUrl() {
        val context = RuntimeEnvironment.getApplication() as Context
        val image = File(context.cacheDir, "photo.jpg")
        image.writeBytes(byteArrayOf(1, 2, 3, 4, 5))
        // The only answer queued for this test.
        server.enqueue(MockResponse().setResponseCode(200).setHeader("ETag", "\"abc\"")
            .setHeader("x-oss-request-id", "req-1"))

        val oss = OSSUtil()
        oss.uploadOSS(context, image.absolutePath)
        var url: String? = null
        // set after the upload started, as the app's screens do
        oss.setOnUploadSuccessListener { url = it }

        // Gives null if no request arrives within 10 s, which the next assert reports.
        val request = server.takeRequest(10, TimeUnit.SECONDS)
        assertNotNull("the upload reached the server", request)
        assertEquals("PUT", request!!.method)
        assertTrue(request.path, request.path.contains("images/") && request.path.endsWith(".jpg"))
        assertEquals(listOf<Byte>(1, 2, 3, 4, 5), request.body.readByteArray().toList())
        // Only the header's presence is checked, not the signature it carries.
        assertNotNull(request.getHeader("Authorization"))

        val mainLooper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        // Turns the main looper until the listener has set url, for at most 10 s, so a result
        // posted to the main thread gets delivered.
        while (url == null && System.currentTimeMillis() < deadline) {
            mainLooper.idle()
            Thread.sleep(20)
        }
        assertNotNull("the listener got the uploaded file's URL", url)
        // The reported URL must end with the object name that was sent, the last segment of the
        // PUT path.
        assertTrue(url, url!!.startsWith("http://") && url!!.endsWith(request.path.substringAfterLast('/')))
    }
}
