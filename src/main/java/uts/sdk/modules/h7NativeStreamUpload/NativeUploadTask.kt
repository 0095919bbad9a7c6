package uts.sdk.modules.h7NativeStreamUpload

import io.dcloud.uts.UTSObject

/**
 * 原生 Range 上传任务，提供暂停 / 恢复 / 取消回调。
 */
open class NativeUploadTask(
	open var abort: () -> Unit,
	open var pause: () -> Unit,
	open var resume: () -> Unit
) : UTSObject()
