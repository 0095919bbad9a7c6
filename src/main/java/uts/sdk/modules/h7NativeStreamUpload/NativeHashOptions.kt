/*
 * Holds the file path to hash, plus optional callbacks for the result or an error.
 */
package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class NativeHashOptions(
    @JsonNotNull
    var filePath: String,
    var success: ((NativeHashResult) -> Unit)? = null,
    var fail: ((NativeUploadError) -> Unit)? = null,
) : UTSObject()
