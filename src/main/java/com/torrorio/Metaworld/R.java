package com.torrorio.Metaworld;

public final class R {
	private R() {
	}

	public static final class drawable {
		// drawable文件夹的图片可以通过 R.drawable.xxx 在App内引用
		public static int icon = 2131165372;
		public static int push = 2131165396;
		public static int push_small = 2131165397;

		private drawable() {
		}
	}

	public static final class raw {
		// raw文件夹的原生文件可以通过 R.raw.xxx 在App内引用
		public static int h7_call = 2131623936;

		private raw() {
		}
	}

	public static final class string {
		// 应用名
		public static int app_name = 2131689500;

		private string() {
		}
	}

	public static final class style {
		public static int DCloudActivityTheme = 2131755172;
		public static int DCloudTranslucentTheme = 2131755175;

		private style() {
		}
	}
}
