package uts.sdk.modules.h7NativeStreamUpload

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Queues block on the main looper, so it runs later on the UI thread.
 */
internal fun post(block: () -> Unit) {
    mainHandler.post { block() }
}

internal fun normalizePath(value: String): String {
    // Strip the file:// scheme so RandomAccessFile gets a plain filesystem path.
    return if (value.startsWith("file://")) {
        value.removePrefix("file://")
    } else {
        value
    }
}

private fun sha256ToHex(digest: MessageDigest): String {
    return digest.digest().joinToString("") { byte ->
        "%02x".format(byte)
    }
}

internal fun hashFileRange(path: String, offset: Long, length: Long): String {
    val digest = MessageDigest.getInstance("SHA-256")
    RandomAccessFile(normalizePath(path), "r").use { file ->
        file.seek(offset)
        val buffer = ByteArray(64 * 1024)
        var remaining = length
        while (remaining > 0) {
            // Reads at most one 64 KiB buffer per pass; length 100000 reads 65536, then 34464
            // bytes.
            val read = file.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
            // Reaching end of file before length bytes are read fails instead of hashing a short
            // range.
            if (read < 0) {
                throw IOException("unexpected end of file")
            }
            if (read == 0) continue
            digest.update(buffer, 0, read)
            remaining -= read
        }
    }
    return sha256ToHex(digest)
}
