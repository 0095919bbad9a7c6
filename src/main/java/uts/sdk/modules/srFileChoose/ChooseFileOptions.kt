package uts.sdk.modules.srFileChoose

import io.dcloud.uts.UTSObject

/**
 * Options for chooseFileFromModule. Each callback may be null; complete gets the result or the
 * error.
 */
open class ChooseFileOptions(
    open var success: ((result: ChooseFileResult) -> Unit)? = null,
    open var fail: ((error: ChooseFileFailImpl) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
