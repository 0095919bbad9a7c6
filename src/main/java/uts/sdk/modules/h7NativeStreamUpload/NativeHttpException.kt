/*
 * An I/O error that also carries the failed response's HTTP status code.
 */
package uts.sdk.modules.h7NativeStreamUpload

import java.io.IOException

class NativeHttpException(
    message: String,
    val statusCode: Int
) : IOException(message)
