/*
 * The error given to fail callbacks. stage is "hash" or "request", and the two flags mark stops.
 */
package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class NativeUploadError(
    @JsonNotNull
    var errMsg: String,
    var statusCode: Number? = null,
    var stage: String? = null,
    var cancelled: Boolean? = null,
    var paused: Boolean? = null,
) : UTSObject()
