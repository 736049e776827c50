// Stand-in for the StartApp banner ad, not rebuilt here: an empty view.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

	public Banner(Activity activity) {
		super(activity);
	}
}
