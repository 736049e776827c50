/*
 * Splash screen that initialises the StartApp, Audience Network and ironSource ad SDKs. After a
 * fixed 3000 ms delay it runs NextScreenRunnable through a Handler created on the main thread.
 * Pressing back removes the pending runnable before finishing, so it does not fire after the user
 * backs out.
 */
package com.quavelia.islamic;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.ironsource.mediationsdk.IronSource;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashActivity	extends	AppCompatActivity
{

	public Handler handler = new Handler();
	public Runnable hideRunnable = new NextScreenRunnable(this);

	public void scheduleNextScreen()
	{
		handler.postDelayed(hideRunnable, 3000);
	}

	@Override
	public void onBackPressed() 
	{
		try
		{
			handler.removeCallbacks(hideRunnable);
		}
		catch(Exception e) 
		{
		}
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);	

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID",false);

		// Turns StartApp's own splash off, so this layout is the one splash shown.
		StartAppAd.disableSplash();

		AudienceNetworkAds.initialize(this);

		IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", null);
		IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");

		scheduleNextScreen();
	}	
}
