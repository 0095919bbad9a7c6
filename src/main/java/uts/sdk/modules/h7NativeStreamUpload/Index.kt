/*
 * Gives script callers file hashing and range upload by turning their options into plain callbacks
 * for NativeStreamUploader. The raw values those callbacks receive are wrapped into result and
 * error objects; a hash error is tagged with stage "hash" and an upload error with stage
 * "request". uploadRange returns a task whose abort, pause and resume go to the running upload's
 * handle. The ByJs variants copy a JSON options object into the typed options and delegate.
 */
package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JSON
import io.dcloud.uts._uO

fun hashFile(options: NativeHashOptions) {
    NativeStreamUploader.hashFile(
        options.filePath,
        { fileHash, fileSize ->
            options.success?.invoke(NativeHashResult(fileHash, fileSize))
        },
        { errMsg -> options.fail?.invoke(NativeUploadError(errMsg, null, "hash", null, null)) }
    )
}

fun uploadRange(options: NativeUploadOptions): NativeUploadTask {
    // Missing headers become an empty JSON object, so the uploader always gets a parseable string.
    val headersJson = JSON.stringify(options.headers ?: _uO())
    // A missing uploadId becomes "" and a missing chunkIndex becomes 0. A length of zero or less
    // throws here, to this caller, and no callback runs.
    val handle = NativeStreamUploader.upload(
        options.filePath,
        options.url,
        options.uploadId ?: "",
        (options.chunkIndex ?: 0).toInt(),
        options.offset.toLong(),
        options.length.toLong(),
        headersJson,
        { statusCode, data, length ->
            options.success?.invoke(
                NativeUploadResult(statusCode, data, length.toInt())
            )
        },
        { errMsg, statusCode, cancelled, paused ->
            options.fail?.invoke(
                NativeUploadError(errMsg, statusCode, "request", cancelled, paused)
            )
        },
        { loaded, total ->
            options.progress?.invoke(
                NativeUploadProgress(loaded.toInt(), total.toInt())
            )
        }
    )
    return NativeUploadTask(
        {
            handle.abort()
        },
        {
            handle.pause()
        },
        {
            handle.resume()
        }
    )
}

fun hashFileByJs(options: NativeHashOptionsJSONObject) {
    hashFile(
        NativeHashOptions(
            options.filePath,
            { result -> options.success?.invoke(result) },
            { error -> options.fail?.invoke(error) }
        )
    )
}

fun uploadRangeByJs(options: NativeUploadOptionsJSONObject): NativeUploadTask {
    return uploadRange(
        NativeUploadOptions(
            options.filePath,
            options.uploadId,
            options.chunkIndex,
            options.offset,
            options.length,
            options.url,
            options.headers,
            { result -> options.success?.invoke(result) },
            { error -> options.fail?.invoke(error) },
            { progress -> options.progress?.invoke(progress) }
        )
    )
}
