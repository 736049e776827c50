package d.d.b.b;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;

public class a_2 {

	public static void a(Activity activity, RelativeLayout layout) {
		layout.addView(new Banner(activity));
	}
}
