package uts.sdk.modules.h7NativeStreamUpload

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Uploads one byte range on its own thread. A pause cancels the call, and a resume sends the whole
 * range again from offset.
 */
class NativeRangeUpload(
    private val path: String,
    private val url: String,
    private val headersJson: String,
    private val offset: Long,
    private val length: Long,
    private val success: (Int, String, Long) -> Unit,
    private val fail: (String, Int, Boolean, Boolean) -> Unit,
    private val progress: (Long, Long) -> Unit,
) {
    /**
     * Volatile so that abort or pause on another thread sees the call created by the worker
     * thread.
     */
    @Volatile
    private var call: Call? = null
    private val aborted = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)
    /**
     * The thread of the run in progress. A pause clears it and a resume starts a new one, so a run
     * that is no longer the worker stops and reports paused, even after the resume.
     */
    @Volatile
    private var worker: Thread? = null
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .build()

    fun start() {
        Thread { execute() }.also { worker = it }.start()
    }

    fun abort() {
        aborted.set(true)
        call?.cancel()
    }

    fun pause() {
        paused.set(true)
        worker = null
        call?.cancel()
    }

    fun resume() {
        // compareAndSet lets only one resume restart a paused upload. An aborted upload never
        // restarts.
        if (aborted.get() || !paused.compareAndSet(true, false)) return
        start()
    }

    fun throwIfStopped() {
        if (aborted.get()) throw IOException("upload aborted")
        if (isPausedRun()) throw IOException("upload paused")
    }

    /** True on a run that was paused, including one that a resume has since replaced. */
    private fun isPausedRun(): Boolean {
        return paused.get() || Thread.currentThread() !== worker
    }

    fun notifyProgress(loaded: Long, total: Long) {
        post { progress(loaded, total) }
    }

    private fun execute() {
        // Exits quietly if the upload was stopped before the thread began running.
        if (aborted.get() || paused.get()) return
        try {
            val file = File(normalizePath(path))
            // The range must lie inside the file. For example, a 10-byte file rejects offset 8
            // with length 4.
            if (!file.isFile || file.length() < offset + length) {
                throw IOException("file range is unavailable")
            }
            // The hash is computed before the request is built so it can be sent as a header.
            val chunkHash = hashFileRange(path, offset, length)
            val requestBody = FileRangeRequestBody(this, path, offset, length, chunkHash)
            val requestBuilder = Request.Builder()
                .url(url)
                .post(requestBody)
            val headers = JSONObject(headersJson)
            val names = headers.keys()
            while (names.hasNext()) {
                val name = names.next()
                // Headers describing the body are always set by the uploader itself
                if (
                    !name.equals("Content-Length", true) &&
                    !name.equals("Content-Type", true) &&
                    !name.equals("X-Chunk-SHA256", true)
                ) {
                    requestBuilder.header(name, headers.optString(name))
                }
            }
            // These are set after the loop, so caller headers never replace them.
            requestBuilder.header("Content-Type", "application/octet-stream")
            requestBuilder.header("Content-Length", length.toString())
            requestBuilder.header("X-Chunk-SHA256", chunkHash)
            val request = requestBuilder.build()
            throwIfStopped()
            call = client.newCall(request)
            call!!.execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                if (!response.isSuccessful) {
                    throw NativeHttpException("HTTP ${response.code}", response.code)
                }
                post { success(response.code, responseBody, length) }
            }
        } catch (error: NativeHttpException) {
            // Only HTTP errors keep their status. Every other failure, including an abort or a
            // pause, reports 0.
            notifyFailure(error.message ?: "upload failed", error.statusCode)
        } catch (error: Exception) {
            notifyFailure(error.message ?: "upload failed", 0)
        }
    }

    private fun notifyFailure(message: String, statusCode: Int) {
        // The flags are read on the failing thread at failure time, before a resume can clear them,
        // so the caller can tell a stop from a real error.
        val wasAborted = aborted.get()
        val wasPaused = isPausedRun()
        post { fail(message, statusCode, wasAborted, wasPaused) }
    }
}
