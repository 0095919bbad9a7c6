/*
 * Streams one byte range of a file as an octet-stream request body, with the range length as its
 * content length. writeTo seeks to the offset and copies up to 64 KiB per read. Before each read
 * it asks the owning upload whether it was stopped, and after each write it reports the running
 * byte count to the owner.
 */
package uts.sdk.modules.h7NativeStreamUpload

import java.io.IOException
import java.io.RandomAccessFile
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class FileRangeRequestBody(
    private val owner: NativeRangeUpload,
    private val path: String,
    private val offset: Long,
    private val length: Long,
    private val chunkHash: String
) : RequestBody() {
    override fun contentType(): MediaType? {
        return "application/octet-stream".toMediaTypeOrNull()
    }

    override fun contentLength(): Long {
        return length
    }

    override fun writeTo(sink: BufferedSink) {
        RandomAccessFile(normalizePath(path), "r").use { file ->
            file.seek(offset)
            var remaining = length
            var uploaded = 0L
            val buffer = ByteArray(65536)
            while (remaining > 0) {
                // Stops streaming as soon as the upload is aborted or paused
                owner.throwIfStopped()
                // Each read asks for the smaller of the buffer size and the bytes left, so a
                // length of 100000 reads 65536 and then 34464.
                val read = file.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                // A file that ends before the range does is an error rather than a short body.
                if (read < 0) throw IOException("unexpected end of file")
                if (read == 0) continue
                sink.write(buffer, 0, read)
                uploaded += read
                remaining -= read
                owner.notifyProgress(uploaded, length)
            }
            if (uploaded != length) {
                throw IOException("file range size mismatch")
            }
        }
        if (chunkHash.isEmpty()) {
            throw IOException("empty chunk hash")
        }
    }
}
