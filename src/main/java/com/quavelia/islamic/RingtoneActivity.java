/*
 * Lists ringtones fetched from a remote JSON endpoint and handles the permission and result flows
 * for setting one. On creation the activity stores itself in the static appContext, shows a banner
 * and starts RingtoneListTask. That task downloads on a background thread, parses the reply with
 * Gson into the shared RingtoneData.ringtoneResponse, sorts it and fills the RingtoneAdapter. The
 * static helpers read appContext, so onCreate must have run before they are called. Request code
 * 404 marks the system write-settings screen, 505 a picked contact, and 101 a runtime permission
 * request.
 */
package com.quavelia.islamic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavelia.islamic.adapter.RingtoneAdapter;
import com.quavelia.islamic.adapter.RingtoneComparator;
import com.quavelia.islamic.helper.RingtoneData;
import com.quavelia.islamic.helper.SetRingtoneTask;
import com.quavelia.islamic.model.RingtoneResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class RingtoneActivity extends AppCompatActivity {

	public RingtoneAdapter adapter;
	public AdManager adManager;
	/**
	 * Set in onCreate and read by the static methods, which have no Activity of their own; it
	 * holds the most recently created instance.
	 */
	public static Context appContext;
	public ProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
	}
	
	/**
	 * Builds an alert from string resources. Its positive button opens the system screen where the
	 * user lets this package modify system settings, and a failure to start that screen is only
	 * printed.
	 */
	public static void showPermissionDialog() {

		String title = appContext.getResources().getString(R.string.permission_title);
		String text = appContext.getResources().getString(R.string.permission_msg);
		String btnText = appContext.getResources().getString(R.string.permission_positive);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				try {
					appContext.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + appContext.getPackageName())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		AlertDialog.Builder dlg = new AlertDialog.Builder(appContext);

		if (title != null)
			dlg.setTitle(title);

		if (text != null)
			dlg.setMessage(text);

		if (btnText != null)
			dlg.setPositiveButton(btnText, listener);

		dlg.create().show();
	}

	/**
	 * Starts SetRingtoneTask as soon as the app may proceed: always below Android M, and on M and
	 * later when system settings are already writable. Otherwise the task starts only if storage,
	 * contacts and settings write permissions are all granted, and the permission dialog is shown
	 * instead if any is missing.
	 */
	public static void downloadIfPermitted() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(appContext)) {
				if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {

					new SetRingtoneTask(appContext).execute();
				} else {
					showPermissionDialog();
				}
			}else {
				new SetRingtoneTask(appContext).execute();
			}
		}
		else {
			new SetRingtoneTask(appContext).execute();
		}
	}
	/**
	 * When the write-settings right is missing, sends the user to that screen under request code
	 * 404 so that onActivityResult resumes the work; only when the right is already held does it
	 * start the task at once.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestWriteSettings() {

		if (!Settings.System.canWrite(this)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, 404);
			return;
		}

		// You have already the permission.
		new SetRingtoneTask(this).execute();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 505 returns a contact picked by the user; its data Uri is used to look up that
		// contact's ID and display name.
		if (requestCode == 505 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData != null) {
                try {
                    String contactId = null;
                    String contactName = null;

                    // Query Content Provider to get the selected contact.
                    Cursor cursor = getContentResolver().query(contactData, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);

                    if (cursor != null) {
                        try {
                            // Reads only the first row; the cursor is closed in finally even if a
                            // column lookup throws.
                            cursor.moveToFirst();
                            contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        } finally {
                            cursor.close();
                        }

                        // Set Ringtone
                        ContentValues values = new ContentValues();
                        // Stores the shared ringtone Uri as the contact's custom ringtone,
                        // matching the row by the ID just read.
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, RingtoneData.ringtoneUri);
                        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=" + contactId, null);

                        // Show Popup Message
                        Toast.makeText(this, RingtoneData.ringtoneName + " " + getString(R.string.success_contact_ring) + " " + contactName, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or update reaches the user as a toast carrying the
                    // exception's message.
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
		}
		else if (requestCode == 404) {
			// Not more continue if permission is denied.
			if (!Settings.System.canWrite(this)) { return; }

			new SetRingtoneTask(this).execute();
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringtone);
		// Must come before anything that calls the static helpers, which read appContext.
		appContext = this;
		RelativeLayout rl_ads = findViewById(R.id.rl_ads);
		BannerAd.show(this, rl_ads);

		adManager = new AdManager();
		adManager.init(this);
		
		// Loads the list once per creation; the task's callbacks use this instance's views and
		// progress dialog.
		new RingtoneListTask().execute();
	}
	
	class RingtoneListTask extends AsyncTask<Void, Void, String> 
	{
		@Override
		public void onPreExecute() 
		{
			// Shown on the UI thread before the download starts; onPostExecute dismisses it
			// whatever the outcome.
			progressDialog = new ProgressDialog(RingtoneActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
		}
		
		@Override
		public String doInBackground(Void... params) 
		{
			StringBuilder builder = null;
			try 
			{
				URL url = new URL("https://ringtone-api.example/ringtone_single_api?dir=AllRingtone/IslamicRingtone");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try 
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					builder = new StringBuilder();
					String line;
					// Reads the whole reply line by line and appends a newline after each, so a
					// two-line reply a, b becomes "a\nb\n".
					while ((line = reader.readLine()) != null) 
					{
						builder.append(line).append("\n");
					}
					reader.close();
					return builder.toString();
				} 
				finally 
				{
					// Disconnects whether reading succeeded or threw; an exception anywhere is
					// logged and becomes a null result.
					conn.disconnect();
				}
			} 
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage(), e);
				return null;
			}
		}

		@Override
		public void onPostExecute(String result) 
		{
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			if (result == null) 
			{
				// A null result becomes fixed error text so the log call gets a non-null message;
				// that text then goes through parsing, and any failure there lands in the catch
				// below.
				result = "THERE WAS AN ERROR";
			}
			Log.i("INFO", result);			
			try
			{
				GsonBuilder gsonBuilder = new GsonBuilder(); 
				// Date fields in the reply are read in the form M/d/yy hh:mm a, for example 3/7/21
				// 09:15 PM.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");			
				Gson gson = gsonBuilder.create();
				RingtoneData.ringtoneResponse = gson.fromJson(result, RingtoneResponse.class);	
				
				RecyclerView recyclerView = findViewById(R.id.recyclerview);
				recyclerView.setHasFixedSize(true);
				recyclerView.setLayoutManager(new LinearLayoutManager(RingtoneActivity.this));
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				
				// When Gson yields null, the list gets no adapter and stays empty.
				if(RingtoneData.ringtoneResponse != null) 
				{
					adapter = new RingtoneAdapter(RingtoneActivity.this);
					recyclerView.setAdapter(adapter);

					// Replace the adapter's items with the sorted ringtones
					ArrayList ringtones = (ArrayList) RingtoneData.ringtoneResponse.ringtones;
					// Clearing first keeps a reload from duplicating entries. The response's own
					// list is sorted in place, so RingtoneData also sees the sorted order.
					adapter.ringtoneList.clear();
					Collections.sort(ringtones, new RingtoneComparator(adapter));
					adapter.ringtoneList.addAll(ringtones);
					adapter.notifyDataSetChanged();
				}
			} 
			catch(Exception e)
			{
				e.printStackTrace();
				// Any parse or setup error ends here with a download-failed toast.
				Toast.makeText(RingtoneActivity.this, R.string.download_failed, Toast.LENGTH_LONG).show();
			}
		}
	}	

	public void openPrivacyPolicy(View view) {
		startActivity(new Intent(this, PrivacyPolicyActivity.class));
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Playback stops whenever the screen leaves the foreground; adapter stays null until the
		// list has loaded.
		if (adapter != null)
		{
			adapter.stopPlayback();
		}
	}	
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			// Code 101 moves on to the write-settings step only when all three requested
			// permissions were granted; otherwise the explanation dialog is shown.
			case 101:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED)
				{
					requestWriteSettings();
				} else
				{
					showPermissionDialog();
				}
				break;
			}
		}
	}
}
