package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * hashFile fills fileSize with the file length in bytes.
 */
open class NativeHashResult(
    @JsonNotNull
    var fileHash: String,
    @JsonNotNull
    var fileSize: Number,
) : UTSObject()
