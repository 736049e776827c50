/*
 * Downloads RingtoneData.ringtone off the main thread into a new MediaStore audio entry flagged as
 * a ringtone. Back on the main thread, it either makes that entry the phone's default ringtone or,
 * for a contact, records its URI and name in RingtoneData and opens the contact picker with
 * request code 505. A null URI from the background step stands for any failure and shows the
 * download-failed toast.
 */
package com.quavelia.islamic.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.quavelia.islamic.R;
import com.quavelia.islamic.model.Ringtone;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class SetRingtoneTask extends AsyncTask<Void, Void, Uri> {

	public Context context;
	/**
	 * Captured when the task is built, so a later change to RingtoneData.ringtone does not affect
	 * a task that already exists.
	 */
	public Ringtone ringtone = RingtoneData.ringtone;

	public SetRingtoneTask(Context context) {
		this.context = context;
	}

	@Override
	public Uri doInBackground(Void... params) {
		try {
			InputStream in = new URL(ringtone.url).openStream();
			ContentValues values = new ContentValues();
			// The display name is the URL's last path segment; for example,
			// .../IslamicRingtone/Adhan.wav gives Adhan.wav.
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(ringtone.url).getLastPathSegment());
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			return uri;
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage(), e);
			return null;
		}
	}

	@Override
	public void onPostExecute(Uri uri) {
		if (uri == null) {
			Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show();
		} else if (RingtoneData.forContact) {
			// Kept in RingtoneData because the picked contact only arrives later, in the
			// activity's result callback for code 505.
			RingtoneData.ringtoneUri = uri.toString();
			RingtoneData.ringtoneName = ringtone.name;
			((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 505);
		} else {
			// Writing the default ringtone is a system-settings write, which is why WRITE_SETTINGS
			// was requested; the toast then reads, for example, "Adhan is set as your ringtone".
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
			Toast.makeText(context, ringtone.name + " " + context.getString(R.string.success_ring), Toast.LENGTH_LONG).show();
		}
	}
}
