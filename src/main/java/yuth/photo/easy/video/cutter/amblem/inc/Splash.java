/*
 * Shows a splash screen while an AdMob interstitial loads, then opens HomeActivity. The
 * ADmob_Watch flag makes the move happen once, from whichever fires first: the ad being closed, 3
 * seconds after a failed load, or a 10-second timeout. A loaded ad is shown only while the flag is
 * still set, and onDestroy clears the flag so pending timers do nothing.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Activity {
	private InterstitialAd mInterstitialAd;
	/**
	 * True while the splash may still show the ad or navigate; each route clears it before
	 * starting HomeActivity.
	 */
	boolean ADmob_Watch=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		ADmob_Watch = true;

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (ADmob_Watch) {
					Intent i = new Intent(Splash.this, HomeActivity.class);
					ADmob_Watch = false;
					startActivity(i);
					finish();
				}
			}

			@Override
			public void onAdFailedToLoad(int error_type) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (ADmob_Watch) {
							Intent i = new Intent(Splash.this, HomeActivity.class);
							ADmob_Watch = false;
							startActivity(i);
							finish();
						}
					}
				}, 3000);
			}

			@Override
			public void onAdLoaded() {
				// An ad that loads after the timeout has fired is not shown, because the flag is
				// already cleared.
				if (mInterstitialAd.isLoaded()) {
					if (ADmob_Watch) {
						mInterstitialAd.show();
					}
				}
			}
		});

		// Sets the longest wait, for the case where the ad neither closes nor fails to load.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (ADmob_Watch) {
					Intent i = new Intent(Splash.this, HomeActivity.class);
					ADmob_Watch = false;
					startActivity(i);
					finish();
				}
			}
		}, 10000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash (Back) takes no route to HomeActivity afterwards.
		ADmob_Watch = false;
	}
}
