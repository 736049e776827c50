package com.quavelia.islamic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.media.RingtoneManager;
import android.net.*;
import android.provider.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.islamic.adapter.RingtoneAdapter;
import com.quavelia.islamic.helper.*;
import com.startapp.android.publish.ads.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import ringtoneapi.RingtoneApi;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	HttpServer server;
	ActivityController<RingtoneActivity> controller;
	RingtoneActivity activity;
	RecyclerView list;

	@Before
	public void startApi() throws Exception {
		server = RingtoneApi.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopApi() {
		server.stop(0);
	}

	void start() {
		controller = Robolectric.buildActivity(RingtoneActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.recyclerview);
	}

	View row(int position, int id) {
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	String text(int position, int id) {
		return ((TextView) row(position, id)).getText().toString();
	}

	void tap(int position, int id) {
		row(position, id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void splashOpensTheRingtoneScreenAfterThreeSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(RingtoneActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backCancelsTheSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void listsTheApiFolderByNameAboveTheAds() {
		start();
		assertEquals("Adhan Salawat Takbir", text(0, R.id.tv_name) + " " + text(1, R.id.tv_name) + " " + text(2, R.id.tv_name));
		assertTrue(((ViewGroup) activity.findViewById(R.id.rl_ads)).getChildAt(0) instanceof Banner);
	}

	@Test
	public void apiDownLeavesAnEmptyList() {
		server.stop(0);
		start();
		assertFalse(activity.progressDialog.isShowing());
		assertNull(list.getAdapter());
	}

	@Test
	public void previewPlaysAndTheSeekbarFollows() {
		start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		tap(0, R.id.btn_play);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ProgressSeekbar seekbar = (ProgressSeekbar) row(0, R.id.seekbar);
		assertEquals(2000, seekbar.max);
		assertEquals(1000, seekbar.progress, 100);
		assertEquals("Stop", text(0, R.id.btn_play));

		tap(1, R.id.btn_play);
		assertEquals("Play", text(0, R.id.btn_play));
		assertEquals(0, ((ProgressSeekbar) row(0, R.id.seekbar)).progress);
		tap(1, R.id.btn_play);
		assertNull(activity.adapter.mediaPlayer);

		tap(0, R.id.btn_play);
		controller.pause();
		assertNull(activity.adapter.mediaPlayer);
	}

	@Test
	public void fullProgressFillsTheSeekbar() {
		ProgressSeekbar seekbar = new ProgressSeekbar(RuntimeEnvironment.getApplication());
		seekbar.layout(0, 0, 250, 8);
		seekbar.setMax(2000);
		seekbar.setProgress(2000);
		assertEquals(250f, seekbar.thumbX, 0.01f);
	}

	@Test
	public void setsThePhoneRingtoneAfterThePermissions() throws Exception {
		start();
		tap(0, R.id.btn_ringtone);
		assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(101, RingtoneAdapter.PERMISSIONS, new int[3]);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(404, settings.requestCode);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		shadowOf(getMainLooper()).idle();

		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
		byte[] file = Files.readAllBytes(new File("stubs/ringtoneapi/data/AllRingtone/IslamicRingtone/Adhan.wav").toPath());
		assertArrayEquals(file, activity.getContentResolver().openInputStream(uri).readAllBytes());
		assertEquals("Adhan is set as your ringtone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsAContactRingtone() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		start();
		shadowOf(activity.getApplication()).grantPermissions(RingtoneAdapter.PERMISSIONS);
		tap(1, R.id.btn_contact);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(505, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.intent.getData(), "7")));

		assertNotNull(RingtoneData.ringtoneUri);
		assertEquals(RingtoneData.ringtoneUri, Contacts.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertEquals("_id=7", Contacts.selection);
		assertEquals("Salawat is set as the ringtone of Amina", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedPermissionsOpenTheSettingsDialog() {
		start();
		tap(0, R.id.btn_contact);
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(101, RingtoneAdapter.PERMISSIONS, new int[] {0, 0, -1});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
		assertEquals("package:com.quavelia.islamic", settings.getDataString());
	}

	@Test
	public void failedDownloadToasts() {
		start();
		shadowOf(activity.getApplication()).grantPermissions(RingtoneAdapter.PERMISSIONS);
		server.stop(0);
		tap(2, R.id.btn_ringtone);
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privacyPolicyLoadsOnlineOrOffline() {
		start();
		activity.findViewById(R.id.btn_privacy).performClick();
		Intent policy = shadowOf(activity).getNextStartedActivity();
		Activity online = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
		assertEquals("https://privacy-policy.example/p/privacy-policy.html", shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
		assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
		offline.findViewById(R.id.ivbtn_back).performClick();
		assertTrue(offline.isFinishing());
	}

	// The host's contacts provider: answers the picked contact and keeps the update
	public static class Contacts extends ContentProvider {
		static ContentValues values;
		static String selection;

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {uri.getLastPathSegment(), "Amina"});
			return cursor;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			Contacts.values = values;
			Contacts.selection = selection;
			return 1;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
	}
}
