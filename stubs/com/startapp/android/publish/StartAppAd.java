// Stand-in for the StartApp ad SDK, which cannot be had here: there is no ad service, so it does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void onBackPressed() {
	}
}
