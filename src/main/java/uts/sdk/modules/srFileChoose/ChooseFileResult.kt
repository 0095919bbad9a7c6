package uts.sdk.modules.srFileChoose

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The copy of the picked document: its byte count, absolute path and display name.
 */
open class ChooseFileResult(
    @JsonNotNull
    open var size: Number,
    @JsonNotNull
    open var path: String,
    @JsonNotNull
    open var name: String
) : UTSObject()
