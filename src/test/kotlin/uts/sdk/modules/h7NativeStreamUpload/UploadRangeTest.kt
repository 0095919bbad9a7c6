/*
 * Runs uploadRangeByJs against a live UploadServer on loopback. Each test writes data.bin into a
 * temporary folder and uploads a byte range of it. It then inspects events, which records every
 * success, fail and progress callback in the order the main looper delivered them. The pause,
 * resume and abort tests call server.hold so the server waits before reading the body, keeping a
 * 16 MiB range in flight while the task is controlled. tearDown closes the server, and closing
 * also releases a held one.
 */
package uts.sdk.modules.h7NativeStreamUpload

import android.os.Looper
import host.UploadServer
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import java.io.File
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.idleMainLooperUntil

@RunWith(RobolectricTestRunner::class)
class UploadRangeTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = UploadServer()
    /**
     * All callbacks append here. outcome() returns the last entry, so a test must call
     * events.clear() before it starts a second upload.
     */
    private val events = mutableListOf<Pair<String, Any?>>()

    @After
    fun tearDown() {
        server.close()
    }

    private fun file(size: Int): ByteArray {
        // Every call overwrites the same data.bin, which upload() always reads from.
        return ByteArray(size) { (it % 253).toByte() }.also { File(folder.root, "data.bin").writeBytes(it) }
    }

    private fun upload(offset: Int, length: Int, url: String = server.url): NativeUploadTask {
        return uploadRangeByJs(NativeUploadOptionsJSONObject().apply {
            filePath = File(folder.root, "data.bin").path
            this.offset = offset
            this.length = length
            this.url = url
            // The page asks for Content-Type text/plain. sendsTheRange... expects the server to
            // see application/octet-stream instead, while X-Caller arrives unchanged.
            headers = _uO("X-Caller" to "page", "Content-Type" to "text/plain")
            success = UTSCallback { args -> events.add("success" to args[0]) }
            fail = UTSCallback { args -> events.add("fail" to args[0]) }
            progress = UTSCallback { args -> events.add("progress" to args[0]) }
        })
    }

    /** Waits for success or fail and returns what it received. */
    private fun outcome(): Any? {
        // The wait stops at the first success or fail. last() returns that event only if no
        // progress report follows it.
        idleMainLooperUntil { events.any { it.first != "progress" } }
        return events.last().second
    }

    /** Starts a large range while the server holds off reading, and waits until bytes are on the way. */
    private fun uploadInFlight(): NativeUploadTask {
        file(LARGE_RANGE)
        server.hold()
        val task = upload(0, LARGE_RANGE)
        // Any event, normally a progress report, shows the request has started sending.
        idleMainLooperUntil { events.isNotEmpty() }
        return task
    }

    @Test
    fun sendsTheRangeWithItsOwnHeaders() {
        val range = file(300_000).copyOfRange(1_000, 201_000)

        // The range is bytes 1000 up to 201000 of a 300000-byte file, the same slice that range
        // holds.
        val result = upload(1_000, 200_000).let { outcome() } as NativeUploadResult

        val received = server.received.single()
        assertArrayEquals(range, received.body)
        val hash = MessageDigest.getInstance("SHA-256").digest(range).joinToString("") { "%02x".format(it) }
        assertEquals(hash, received.headers.getFirst("X-Chunk-SHA256"))
        assertEquals("page", received.headers.getFirst("X-Caller"))
        assertEquals("application/octet-stream", received.headers.getFirst("Content-Type"))
        assertEquals(200, result.statusCode)
        assertEquals("{\"bytes\":200000,\"sha256\":\"$hash\"}", result.responseText)
        assertEquals(200_000, result.bytesSent)
        val last = events.last { it.first == "progress" }.second as NativeUploadProgress
        // The final progress report covers the whole range, with loaded and total both 200000.
        assertEquals(listOf(200_000, 200_000), listOf(last.loaded, last.total))
    }

    @Test
    fun failsWithTheStatusOrZero() {
        file(1_000)
        // The range 900 plus 200 ends at 1100, past the 1000-byte file. The test expects a fail
        // with statusCode 0 at the request stage.
        upload(900, 200)
        val pastEnd = outcome() as NativeUploadError
        assertEquals(listOf("file range is unavailable", 0, "request"), listOf(pastEnd.errMsg, pastEnd.statusCode, pastEnd.stage))

        events.clear()
        // Same server on another path. The server answers 404 and the test expects the module to
        // report that status.
        upload(0, 1_000, server.url.replace("/upload", "/elsewhere"))
        val notServed = outcome() as NativeUploadError
        assertEquals(listOf(404, "request"), listOf(notServed.statusCode, notServed.stage))

        // A zero length is expected to throw straight away rather than call fail. The 404 request
        // above is not in server.received either, because the server records only ranges it
        // accepted.
        assertThrows(IllegalArgumentException::class.java) { upload(0, 0) }
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun pauseFailsAndResumeSendsTheWholeRange() {
        val task = uploadInFlight()

        task.pause()
        val paused = outcome() as NativeUploadError
        // A pause reaches the page as a fail with paused true and cancelled false.
        assertEquals(listOf(true, false), listOf(paused.paused, paused.cancelled))

        server.release()
        events.clear()
        // After resume, the server is expected to hold one upload of the full range, so the range
        // is sent again from its offset.
        task.resume()
        val result = outcome() as NativeUploadResult
        assertEquals(LARGE_RANGE, result.bytesSent)
        assertEquals(LARGE_RANGE, server.received.single().body.size)
    }

    @Test
    fun resumeRightAfterPauseSendsTheRangeOnceAndReportsThePause() {
        // Paused while the range is being hashed, before its call exists.
        file(LARGE_RANGE)
        // Pause and resume are called back to back before the main looper runs. The sleep and the
        // extra idle give a duplicate success or upload time to show up, and the test expects
        // exactly one of each.
        upload(0, LARGE_RANGE).apply { pause(); resume() }
        idleMainLooperUntil { events.any { it.first == "success" } }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.count { it.first == "success" })
        assertEquals(1, server.received.size)

        // Paused in flight, and resumed before the main looper runs the pause's fail.
        events.clear()
        val task = uploadInFlight()
        task.pause()
        task.resume()
        server.release()
        // server.received is not cleared with events, so a total of 2 means this part added
        // exactly one upload. The pause's fail is still delivered even though resume came first.
        idleMainLooperUntil { events.any { it.first == "success" } && events.any { it.first == "fail" } }
        val paused = events.single { it.first == "fail" }.second as NativeUploadError
        assertEquals(listOf(true, false), listOf(paused.paused, paused.cancelled))
        assertEquals(2, server.received.size)
    }

    @Test
    fun abortFailsAndResumeSendsNothing() {
        val task = uploadInFlight()

        task.abort()
        val aborted = outcome() as NativeUploadError
        // An abort reaches the page as a fail with cancelled true.
        assertEquals(true, aborted.cancelled)

        server.release()
        events.clear()
        // After abort, resume is expected to do nothing: no event and no upload, even once the
        // server is released.
        task.resume()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), events)
        assertTrue(server.received.isEmpty())
    }

    private companion object {
        /** Large enough that a pause or abort finds the range still in flight. */
        const val LARGE_RANGE = 16 * 1024 * 1024
    }
}
