/*
 * Opens RingtoneActivity from the given splash and then finishes the splash, so Back from the list
 * cannot return to it; as a Runnable it can be posted to run later.
 */
package com.quavelia.islamic;

import android.content.Intent;

public class NextScreenRunnable implements Runnable
{
	public SplashActivity activity;

	public NextScreenRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.startActivity(new Intent(activity, RingtoneActivity.class));
		activity.finish();
	}
}
