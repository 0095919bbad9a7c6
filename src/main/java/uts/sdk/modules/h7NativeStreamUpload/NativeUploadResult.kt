package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 原生 Range 上传结果
 */
open class NativeUploadResult(
	/** HTTP 状态码 */
	@JsonNotNull
	open var statusCode: Number,
	/** 响应体文本 */
	@JsonNotNull
	open var responseText: String,
	/** 实际发送字节数 */
	@JsonNotNull
	open var bytesSent: Number
) : UTSObject()
