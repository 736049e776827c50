/*
 * Starts loading one StartApp interstitial ad for the given activity; nothing here ever shows it.
 */
package com.quavelia.islamic;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdManager {

	public void init(Activity activity) {
		new StartAppAd(activity).loadAd();
	}
}
