package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 原生 Range 上传选项
 */
open class NativeUploadOptions(
	/** 本地文件路径 */
	@JsonNotNull
	open var filePath: String,
	/** 业务上传 id */
	open var uploadId: String? = null,
	/** 分片序号 */
	open var chunkIndex: Number? = null,
	/** 分片起始字节偏移 */
	@JsonNotNull
	open var offset: Number,
	/** 分片字节长度 */
	@JsonNotNull
	open var length: Number,
	/** 该分片的上传 URL */
	@JsonNotNull
	open var url: String,
	open var headers: Any? = null,
	open var success: ((param: NativeUploadResult) -> Unit)? = null,
	open var fail: ((param: NativeUploadError) -> Unit)? = null,
	open var progress: ((param: NativeUploadProgress) -> Unit)? = null
) : UTSObject()
