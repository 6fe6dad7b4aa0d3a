// Stand-in for the analytics SDK's MobclickAgent (the analytics service is not part of this build):
// it records and sends nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
