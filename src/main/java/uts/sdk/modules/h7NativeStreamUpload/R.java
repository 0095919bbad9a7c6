package uts.sdk.modules.h7NativeStreamUpload;

public final class R {
	private R() {
	}
}
