/*
 * Robolectric tests that drive the app against a local HTTPS ringtone API that is started before
 * each test. They cover the splash hand-off, list loading, preview playback, setting phone and
 * contact ringtones through the permission and settings steps, the API-down path and the privacy
 * page. AsyncTasks run inline, and the helpers find rows by adapter position and idle the main
 * looper after each click, so posted work has run before any assertion.
 */
package com.quavelia.islamic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.RingtoneManager;
import android.net.*;
import android.os.Process;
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
import org.robolectric.fakes.BaseCursor;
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
		// Started fresh for every test, so a test that stops it does not affect the next one.
		server = RingtoneApi.start();
		// AsyncTask work runs at once on the calling thread, and its result is delivered when the
		// main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopApi() {
		server.stop(0);
	}

	void start() {
		// setup() takes the activity through create, start and resume, so the list is loaded and
		// bound before the helpers use it.
		controller = Robolectric.buildActivity(RingtoneActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.recyclerview);
	}

	View row(int position, int id) {
		// Only rows the RecyclerView has laid out have a view holder; for any other position this
		// lookup yields null.
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	String text(int position, int id) {
		return ((TextView) row(position, id)).getText().toString();
	}

	void tap(int position, int id) {
		row(position, id).performClick();
		// Idling runs whatever the click posted, such as adapter rebinds and AsyncTask results.
		shadowOf(getMainLooper()).idle();
	}

	void writeSettings(int mode) {
		// Sets the app-op behind the write-settings permission: MODE_ERRORED makes it look refused
		// and MODE_ALLOWED makes it look granted.
		activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
	}

	// README's start: the app runs from its launcher and prints the ringtone rows
	@Test
	public void startsFromTheSplashAfterThreeSecondsUnlessBackCancelsIt() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back before the delay must cancel this splash's pending hand-off and still finish it.
		cancelled.onBackPressed();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RingtoneActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		assertTrue(splash.isFinishing() && cancelled.isFinishing());
		// The list is built from the intent the splash started, and each visible row's name is
		// printed.
		list = Robolectric.buildActivity(RingtoneActivity.class, next).setup().get().findViewById(R.id.recyclerview);
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println(text(i, R.id.tv_name));
		}
	}

	@Test
	public void listsTheApiFolderByNameAboveTheAds() {
		start();
		// The first three rows must read these names in this order; File.listFiles promises no
		// order, so the order has to come from the app.
		assertEquals("Adhan Salawat Takbir", text(0, R.id.tv_name) + " " + text(1, R.id.tv_name) + " " + text(2, R.id.tv_name));
		assertTrue(((ViewGroup) activity.findViewById(R.id.rl_ads)).getChildAt(0) instanceof Banner);
	}

	@Test
	public void previewPlaysAndTheSeekbarFollows() {
		start();
		// Every data source reports a 2000 ms clip with no preparation delay, so prepareAsync
		// completes on the next idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		tap(0, R.id.btn_play);
		// One second of looper time moves playback to about 1000 ms; the 100 ms progress loop
		// copies that to the seekbar, hence the tolerance of 100.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ProgressSeekbar seekbar = (ProgressSeekbar) row(0, R.id.seekbar);
		assertEquals(2000, seekbar.max);
		assertEquals(1000, seekbar.progress, 100);
		assertEquals("Stop", text(0, R.id.btn_play));

		// Playing another row stops row 0 first, so its button returns to Play and its seekbar to
		// 0.
		tap(1, R.id.btn_play);
		assertEquals("Play", text(0, R.id.btn_play));
		assertEquals(0, ((ProgressSeekbar) row(0, R.id.seekbar)).progress);
		// Tapping the playing row 1 again stops it and releases the player.
		tap(1, R.id.btn_play);
		assertNull(activity.adapter.mediaPlayer);

		tap(0, R.id.btn_play);
		// Pausing the activity must also release the player.
		controller.pause();
		assertNull(activity.adapter.mediaPlayer);

		// Full progress fills the seekbar
		seekbar.layout(0, 0, 250, 8);
		// On a bar 250 px wide, a progress of 2000 out of 2000 must put thumbX at 250, within
		// 0.01.
		seekbar.setMax(2000);
		seekbar.setProgress(2000);
		assertEquals(250f, seekbar.thumbX, 0.01f);
	}

	@Test
	public void setsThePhoneRingtoneAfterThePermissions() throws Exception {
		start();
		// The write-settings app-op starts refused, so granting the runtime permissions alone
		// cannot finish the flow.
		writeSettings(AppOpsManager.MODE_ERRORED);
		tap(0, R.id.btn_ringtone);
		assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
		// An all-zero array means PERMISSION_GRANTED for all three. The activity still opens the
		// settings screen with code 404, because the app-op is refused.
		activity.onRequestPermissionsResult(101, RingtoneAdapter.PERMISSIONS, new int[3]);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(404, settings.requestCode);
		// Allowing the app-op before the settings result comes back lets the activity go on to the
		// download.
		writeSettings(AppOpsManager.MODE_ALLOWED);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		shadowOf(getMainLooper()).idle();

		// The new default ringtone must hold exactly the bytes the API served for Adhan.wav.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
		byte[] file = Files.readAllBytes(new File("stubs/ringtoneapi/data/AllRingtone/IslamicRingtone/Adhan.wav").toPath());
		assertArrayEquals(file, activity.getContentResolver().openInputStream(uri).readAllBytes());
		assertEquals("Adhan is set as your ringtone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsAContactRingtone() {
		start();
		// The picked contact, as the host's contacts provider answers it
		shadowOf(activity.getContentResolver()).setCursor(new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String column) { return column.equals("_id") ? 0 : 1; }
			public String getString(int column) { return column == 0 ? "7" : "Amina"; }
			public void close() {}
		});
		// Granting all three permissions up front skips the request, so the tap goes straight to
		// the download and the picker.
		shadowOf(activity.getApplication()).grantPermissions(RingtoneAdapter.PERMISSIONS);
		tap(1, R.id.btn_contact);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(505, pick.requestCode);
		// The picker's reply is the contacts URI with id 7 appended, which matches the cursor's
		// _id.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.intent.getData(), "7")));

		assertNotNull(RingtoneData.ringtoneUri);
		// The update must write the stored URI into CUSTOM_RINGTONE for _id 7 only; row 1 is
		// Salawat, hence the toast.
		ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
		assertEquals(RingtoneData.ringtoneUri, update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertEquals("_id=7", update.getWhere());
		assertEquals("Salawat is set as the ringtone of Amina", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedPermissionsOpenTheSettingsDialog() {
		start();
		tap(0, R.id.btn_contact);
		// Drops whatever the tap started, so the next started activity can only come from the
		// dialog.
		shadowOf(activity).clearNextStartedActivities();
		// -1 is PERMISSION_DENIED for the third entry, WRITE_SETTINGS. That denial brings up the
		// dialog, whose positive button leads to the write-settings screen for this package.
		activity.onRequestPermissionsResult(101, RingtoneAdapter.PERMISSIONS, new int[] {0, 0, -1});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
		assertEquals("package:com.quavelia.islamic", settings.getDataString());
	}

	@Test
	public void apiDownFailsTheDownloadAndLeavesAnEmptyList() {
		start();
		shadowOf(activity.getApplication()).grantPermissions(RingtoneAdapter.PERMISSIONS);
		// The server stops after the list has loaded, so the rows exist but the download fails.
		server.stop(0);
		tap(2, R.id.btn_ringtone);
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		// A fresh activity with the API down must dismiss its progress dialog and set no adapter.
		start();
		assertFalse(activity.progressDialog.isShowing());
		assertNull(list.getAdapter());
	}

	@Test
	public void privacyPolicyLoadsOnlineOrOffline() {
		start();
		activity.findViewById(R.id.btn_privacy).performClick();
		Intent policy = shadowOf(activity).getNextStartedActivity();
		Activity online = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
		// Online, the page loads from the web; with no active network, it falls back to the
		// bundled asset and shows a toast.
		assertEquals("https://privacy-policy.example/p/privacy-policy.html", shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
		assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
		// The back button must finish the page.
		offline.findViewById(R.id.ivbtn_back).performClick();
		assertTrue(offline.isFinishing());
	}
}
