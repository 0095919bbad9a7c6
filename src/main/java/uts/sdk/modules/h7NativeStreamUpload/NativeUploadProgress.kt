package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 原生 Range 上传进度
 */
open class NativeUploadProgress(
	/** 已发送字节 */
	@JsonNotNull
	open var loaded: Number,
	/** 总字节数 */
	@JsonNotNull
	open var total: Number
) : UTSObject()
