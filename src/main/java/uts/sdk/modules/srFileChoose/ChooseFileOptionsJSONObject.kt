package uts.sdk.modules.srFileChoose

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The page's options for chooseFileFromModuleByJs, with untyped UTSCallback callbacks.
 */
open class ChooseFileOptionsJSONObject : UTSJSONObject() {
    var success: UTSCallback? = null

    var fail: UTSCallback? = null

    var complete: UTSCallback? = null
}
