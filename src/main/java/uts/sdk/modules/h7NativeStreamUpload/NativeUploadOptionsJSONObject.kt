/*
 * Holds the same upload options as NativeUploadOptions in JSON-object form, with callbacks typed
 * as UTSCallback; reading lateinit filePath, offset, length or url before assignment throws.
 */
package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class NativeUploadOptionsJSONObject() : UTSJSONObject() {
	open lateinit var filePath: String;
	open var uploadId: String? = null;
	open var chunkIndex: Number? = null;
	open lateinit var offset: Number;
	open lateinit var length: Number;
	open lateinit var url: String;
	open var headers: Any? = null;
	open var success: UTSCallback? = null;
	open var fail: UTSCallback? = null;
	open var progress: UTSCallback? = null;
}
