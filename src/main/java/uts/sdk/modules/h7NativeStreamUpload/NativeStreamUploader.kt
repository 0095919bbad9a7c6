/*
 * Runs whole-file hashing on its own thread and starts range uploads. Results and errors are
 * handed back through post. upload checks the length, builds a NativeRangeUpload, and starts its
 * worker thread before it returns the handle.
 */
package uts.sdk.modules.h7NativeStreamUpload

import java.io.File
import java.io.IOException

object NativeStreamUploader {
    fun hashFile(path: String, success: (String, Long) -> Unit, fail: (String) -> Unit) {
        Thread {
            try {
                val file = File(normalizePath(path))
                if (!file.isFile) throw IOException("file is unavailable")
                // The whole file is hashed as the range from 0 to its current length.
                val fileHash = hashFileRange(path, 0, file.length())
                post { success(fileHash, file.length()) }
            } catch (error: Exception) {
                // Any exception, including the missing-file case, reaches fail with its message or
                // a fallback text.
                post { fail(error.message ?: "file hash failed") }
            }
        }.start()
    }

    fun upload(
        path: String,
        url: String,
        uploadId: String,
        chunkIndex: Int,
        offset: Long,
        length: Long,
        headersJson: String,
        success: (Int, String, Long) -> Unit,
        fail: (String, Int, Boolean, Boolean) -> Unit,
        progress: (Long, Long) -> Unit
    ): NativeUploadHandle {
        // This is checked before any thread starts, so the caller gets the exception directly.
        if (length <= 0) {
            throw IllegalArgumentException("upload length must be positive")
        }
        val upload = NativeRangeUpload(
            path,
            url,
            headersJson,
            offset,
            length,
            success,
            fail,
            progress
        )
        // The upload is already running when the handle is returned, so the task's controls act on
        // a live transfer.
        upload.start()
        return NativeUploadHandle(upload)
    }
}
