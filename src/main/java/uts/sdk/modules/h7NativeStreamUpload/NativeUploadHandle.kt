/*
 * Gives callers a handle whose pause, resume and abort calls pass straight to the owning
 * NativeRangeUpload.
 */
package uts.sdk.modules.h7NativeStreamUpload

/**
 * 原生 Range 上传句柄，把暂停 / 恢复 / 取消转发给所属的上传任务。
 */
class NativeUploadHandle internal constructor(
	private val owner: NativeRangeUpload
) {
	fun pause() {
		owner.pause()
	}

	fun resume() {
		owner.resume()
	}

	fun abort() {
		owner.abort()
	}
}
