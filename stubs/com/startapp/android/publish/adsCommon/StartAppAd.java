// Stand-in for the StartApp interstitial ad, not rebuilt here: it loads and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Empty here, while StartApp's own call turns off its splash ad.
	 */
	public static void disableSplash() {
	}

	public void loadAd() {
	}
}
