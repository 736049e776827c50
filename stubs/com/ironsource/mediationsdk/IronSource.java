// Stand-in for the IronSource ad SDK, not rebuilt here: it does nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

	public static void init(Activity activity, String appKey, Object listener) {
	}

	public static void setMetaData(String key, String value) {
	}
}
