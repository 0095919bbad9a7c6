package uts.sdk.modules.srFileChoose

import io.dcloud.uts.UTSObject

/**
 * A failed pick: errCode is the code, errMsg its text from ChooseFileErrors.
 */
open class ChooseFileFailImpl(code: Number) : UTSObject() {
    var errCode: Number = code

    var errSubject: String = UniErrorSubject

    var errMsg: String = ChooseFileErrors.get(code) ?: ""
}
