// Stand-in for the Google Mobile Ads SDK, which cannot be had here. There is no ad service, so every
// load fails as one with no ad to serve does: onAdFailedToLoad is posted to the main thread, so a
// listener set just after loadAd still hears it. No ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private static final int ERROR_CODE_NO_FILL = 3;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
