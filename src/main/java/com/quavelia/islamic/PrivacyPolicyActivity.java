/*
 * Shows the privacy policy in a WebView. It loads the remote page when a network is active or
 * connecting, and otherwise loads the copy bundled in the app's assets and shows a toast asking
 * the user to connect. A progress dialog is shown before either load. The WebView client closes it
 * once the page finishes, and the dialog is also closed at once if loadUrl throws.
 */
package com.quavelia.islamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_privacy_policy);		
		
		final ProgressDialog pd = new ProgressDialog(PrivacyPolicyActivity.this);
		pd.setMessage("Please wait...");
		
		
		WebView wv = findViewById(R.id.webView1);	
		
		// The on-screen back button behaves exactly like the system back key.
		findViewById(R.id.ivbtn_back).setOnClickListener(new View.OnClickListener() 
        {
             @Override
             public void onClick(View v) 
             {            	 
            	 onBackPressed();
             }
        });	
		
		// Setting Javascript True
		wv.getSettings().setJavaScriptEnabled(true);		
		
		wv.setWebViewClient(new WebViewClient()
		   {
		        @Override public void onPageFinished(WebView view, String url) 
		        {
		        	try {
						// Skips the dismiss while the activity is finishing, because its windows
						// may already be going away; if dismiss throws anyway, the catch tries
						// once more.
						if(!PrivacyPolicyActivity.this.isFinishing()) {
						pd.dismiss();
						}
					} catch (Exception e) {
						pd.dismiss();
					}
		        }
	        
	       });	
		
		
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means no connection at all, so the bundled copy is used.
		boolean isConnect = activeNetInfo != null
		                    && activeNetInfo.isConnectedOrConnecting();
		
		if(isConnect)
		{
			pd.show();
			try
			{
				wv.loadUrl("https://privacy-policy.example/p/privacy-policy.html");
			}
			catch(Exception e)
			{
				pd.dismiss();
			}				
		}
		else
		{
			pd.show();
			try
			{
				wv.loadUrl("file:///android_asset/Privacypolicy.html");				
			}
			catch(Exception e)
			{
				pd.dismiss();
			}
			Toast.makeText(getApplicationContext(),"Please connect to internet! ", Toast.LENGTH_SHORT).show();
		}		
	}
	
}
