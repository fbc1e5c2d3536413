// Stand-in for the StartApp ad SDK, which cannot be had here: there is no ad service, so it does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String applicationId, boolean returnAds) {
	}
}
