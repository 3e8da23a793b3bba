package com.brimemex.android.library.crashsdk.unitydemo;

public final class R {
	private R() {

	}

	public static final class drawable {
		public static final int notify_panel_notification_icon_bg = 2131034156;

		private drawable() {
		}
	}

	public static final class id {
		public static final int title = 2131099751;

		private id() {
		}
	}
}
