// Stand-in for the Google Mobile Ads SDK, which cannot be had here: the listener the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
