/*
 * Script-side hash options; hashFileByJs copies its path and callbacks into NativeHashOptions.
 */
package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class NativeHashOptionsJSONObject : UTSJSONObject() {
    lateinit var filePath: String

    var success: UTSCallback? = null

    var fail: UTSCallback? = null
}
