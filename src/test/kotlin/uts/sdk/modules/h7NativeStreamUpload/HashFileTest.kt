/*
 * Checks hashFileByJs through the callbacks a page would pass. One test compares the reported hash
 * and size with a SHA-256 computed here over the same bytes. The other expects a fail at the hash
 * stage for a path that does not exist.
 */
package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.UTSCallback
import java.io.File
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.idleMainLooperUntil

@RunWith(RobolectricTestRunner::class)
class HashFileTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Both callbacks store their argument, and the wait ends when either has fired; a callback
     * that received null would time out instead.
     */
    private fun hash(path: String): Any? {
        var outcome: Any? = null
        hashFileByJs(NativeHashOptionsJSONObject().apply {
            filePath = path
            success = UTSCallback { args -> outcome = args[0] }
            fail = UTSCallback { args -> outcome = args[0] }
        })
        idleMainLooperUntil { outcome != null }
        return outcome
    }

    @Test
    fun hashesTheWholeFile() {
        val bytes = ByteArray(200_000) { (it * 31 % 251).toByte() }
        val file = folder.newFile("data.bin").apply { writeBytes(bytes) }
        val expected = MessageDigest.getInstance("SHA-256").digest(bytes)
            .joinToString("") { String.format("%02x", it) }

        val result = hash("file://" + file.path) as NativeHashResult

        assertEquals(expected, result.fileHash)
        assertEquals(200_000L, result.fileSize)
    }

    @Test
    fun missingFileFailsAtTheHashStage() {
        val error = hash(File(folder.root, "missing.bin").path) as NativeUploadError

        assertEquals("hash", error.stage)
        assertEquals("file is unavailable", error.errMsg)
    }
}
