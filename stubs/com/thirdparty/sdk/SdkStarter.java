// Stand-in for a third-party SDK's start-up call; the SDK is not available here, so it does nothing.
package com.thirdparty.sdk;

import android.app.Activity;

public class SdkStarter {
	public static void start(Activity activity) {
	}
}
