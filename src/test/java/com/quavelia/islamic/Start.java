package com.quavelia.islamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import ringtoneapi.RingtoneApi;

// README's start command: the host, Robolectric, runs the app from its launcher and prints the ringtone rows
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		RingtoneApi.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		while (ShadowDialog.getLatestDialog().isShowing()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		RecyclerView list = screen.findViewById(R.id.recyclerview);
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText());
		}
	}
}
