/*
 * Adds a new StartApp banner view to the end of the given layout's children, so each call adds one
 * more banner.
 */
package com.quavelia.islamic;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;

public class BannerAd {

	public static void show(Activity activity, RelativeLayout layout) {
		layout.addView(new Banner(activity));
	}
}
