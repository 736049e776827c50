// Stand-in for the Facebook Audience Network ad SDK, not rebuilt here: it does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

	public static void initialize(Context context) {
	}
}
