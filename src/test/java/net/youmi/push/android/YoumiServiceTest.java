package net.youmi.push.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.youmi.push.android.device.util.PropertiesFile;
import net.youmi.push.android.filecache.CacheDir;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/** The push core's jobs: start, poll and show, click, network back, boot, package added. */
@RunWith(RobolectricTestRunner.class)
public class YoumiServiceTest {
	@Rule
	public PushServerRule server = new PushServerRule();
	private Application app;
	private NotificationManager nm;

	/**
	 * The permissions the start checks; tests grant them all and may deny some to see which get
	 * logged.
	 */
	static final String[] PERMISSIONS = { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		nm = app.getSystemService(NotificationManager.class);
		// The image download needs the cache directory to exist before it can write there.
		CacheDir.getInstance().ensureDir();
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A real 8x8 PNG, so the notification gets a picture it can decode.
		server.answers.put("img.png", png.toByteArray());
	}

	private JSONObject push(int id, int clickType) throws Exception {
		// A push as the server sends it: e is its link, img points at the PNG above, and both are
		// served by this server.
		return new JSONObject().put("pushid", id).put("rsd", "rsd" + id).put("e", server.base + "page" + id)
				.put("title", "T" + id).put("content", "C" + id).put("img", server.base + "img.png")
				.put("tag", "tag" + id).put("clickType", clickType);
	}

	private JSONObject record(int id) {
		return PushRecordStore.getRecord(app, id);
	}

	private ScheduledAlarm alarm() {
		return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
	}

	private void startService(Intent intent) {
		// The service does its work off the main thread, so tests wait for the results instead of
		// checking right away.
		Robolectric.buildService(YoumiService.class, intent).create().startCommand(0, 1);
	}

	private Notification awaitNotification(String tag, int id) {
		PushServerRule.await(() -> shadowOf(nm).getNotification(tag, id) != null);
		return shadowOf(nm).getNotification(tag, id);
	}

	private void click(Notification n) {
		// The saved intent is the one the system would send on a tap.
		startService(shadowOf(n.contentIntent).getSavedIntent());
	}

	@Test
	public void startRefusesMissingArgumentsThenSavesConfigSendsInitAndSetsAlarm() {
		// A null context, an empty id or a null secret: nothing is saved and no alarm is set.
		YoumiPush.startYoumiPush(null, "app", "sec", true);
		YoumiPush.startYoumiPush(app, "", "sec", true);
		YoumiPush.startYoumiPush(app, "app", null, true);
		assertEquals("", YoumiPush.getAppId(app));
		assertNull(alarm());

		YoumiPush.startYoumiPush(app, "app", "sec", true);
		assertEquals("sec", YoumiPush.getAppSecret(app));
		assertTrue(YoumiPush.isTestMode(app));
		// Test mode polls every 10 s; normal mode, below, polls every 30 min.
		assertEquals(10000, alarm().interval);
		// tm=1 marks test mode in the init request.
		assertTrue(server.awaitRequest("init", "appid=app").contains("&tm=1"));
		Intent poll = shadowOf(alarm().operation).getSavedIntent();
		assertEquals("ACTION_POLL", poll.getStringExtra("ACTION_TYPE"));

		YoumiPush.startYoumiPush(app, "app", "sec", false);
		assertEquals(30 * 60 * 1000, alarm().interval);
	}

	@Test
	public void startLogsEachMissingPermissionButNoDeclaredComponent() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
		YoumiPush.startYoumiPush(app, "app", "sec", true);
		StringBuilder errors = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(YoumiPush.TAG)) {
			if (item.msg.endsWith("required!")) {
				errors.append(item.msg).append('\n');
			}
		}
		assertEquals("Permission android.permission.READ_PHONE_STATE is required!\n", errors.toString());
	}

	@Test
	public void pollSavesShowsAndReportsThePushAndAnEmptyAnswerShowsNothing() throws Exception {
		YoumiPush.startYoumiPush(app, "app", "sec", true);
		server.polls.add(push(7, 0).put("detail", "D").toString());
		// Fires the poll as the alarm would.
		startService(shadowOf(alarm().operation).getSavedIntent());

		Notification n = awaitNotification("tag7", 7);
		assertNotNull(n);
		assertEquals("T7", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("C7", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertTrue(new File(CacheDir.getInstance().getFilePath(server.base + "img.png")).exists());
		assertTrue(server.awaitRequest("show", "rsd=rsd7").contains("pushid=7"));
		// A successful show report sets pushShow to 1 in the stored record.
		PushServerRule.await(() -> record(7).optInt("pushShow") == 1);
		assertEquals(1, record(7).optInt("pushNotify"));
		assertTrue(record(7).optLong("pushWhen") > 0);

		// An empty JSON answer must post nothing. The wait and the sleep give a wrong post time to
		// show up before the count.
		server.polls.add("{}");
		startService(shadowOf(alarm().operation).getSavedIntent());
		PushServerRule.await(() -> server.requests.stream().filter(r -> r.startsWith("poll?")).count() == 2);
		Thread.sleep(300);
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void clickReportsWithTheRecordsRsdAndOpensTheLink() throws Exception {
		// clickType 0 opens the link in YoumiActivity; clickType 1 hands it to the system as
		// ACTION_VIEW.
		for (int type = 0; type < 2; type++) {
			JSONObject p = push(20 + type, type);
			PushRecordStore.saveRecord(app, 20 + type, p.toString());
			YoumiService.showPushNotification(app, "T", "C", null, "Go", null, null, null, 20 + type, null,
					"tag", 0, type, 0, 0, false, p.getString("e"));
			click(shadowOf(nm).getNotification("tag", 20 + type));
			// The click report carries the rsd from the stored record.
			server.awaitRequest("click", "rsd=rsd2" + type);
			final int id = 20 + type;
			PushServerRule.await(() -> record(id).optInt("pushClk") == 1);
			assertEquals(1, record(id).optInt("pushClk"));
			Intent opened = shadowOf(app).getNextStartedActivity();
			if (type == 0) {
				assertEquals(YoumiActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals(server.base + "page20", opened.getStringExtra(YoumiActivity.KEY_URL));
			} else {
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals(Uri.parse(server.base + "page21"), opened.getData());
			}
		}
	}

	@Test
	public void reShownPushKeepsItsTagAndItsLinkInTheClick() throws Exception {
		// A stored record with a recent pushWhen is shown again by resendUnsent under its saved
		// tag, and its link goes into the click report.
		PushRecordStore.saveRecord(app, 30, push(30, 0).put("pushWhen", System.currentTimeMillis()).toString());
		PushRecordStore.resendUnsent(app);
		Notification n = awaitNotification("tag30", 30);
		assertNotNull(n);
		click(n);
		assertNotNull(server.awaitRequest("click", "e=" + Uri.encode(server.base + "page30")));
		assertEquals(server.base + "page30", shadowOf(app).getNextStartedActivity().getStringExtra(YoumiActivity.KEY_URL));
	}

	@Test
	public void networkBackResendsFailedReportsAndDropsFinishedOrOldRecords() throws Exception {
		long now = System.currentTimeMillis();
		// 41 still has its show and click reports to send, 42 has sent both, and 43 is 86400001 ms
		// old, one day plus 1 ms.
		PushRecordStore.saveRecord(app, 41, push(41, 0).put("pushWhen", now).put("pushNotify", 1).put("pushShow", 0)
				.put("pushClk", 0).toString());
		PushRecordStore.saveRecord(app, 42, push(42, 0).put("pushWhen", now).put("pushNotify", 1).put("pushShow", 1)
				.put("pushClk", 1).toString());
		PushRecordStore.saveRecord(app, 43, push(43, 0).put("pushWhen", now - 86400001L).put("pushNotify", 1)
				.put("pushShow", 1).toString());
		shadowOf(app).grantPermissions(PERMISSIONS);
		new YoumiReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("ACTION_NETWORK", started.getStringExtra("ACTION_TYPE"));
		startService(started);

		server.awaitRequest("show", "rsd=rsd41");
		server.awaitRequest("click", "rsd=rsd41");
		// Records with every report sent, and records over a day old, are dropped rather than
		// resent.
		assertNull(record(42));
		assertNull(record(43));
		PushServerRule.await(() -> record(41).optInt("pushClk") == 1 && record(41).optInt("pushShow") == 1);
		assertEquals(1, record(41).optInt("pushClk"));
	}

	@Test
	public void failedReportsLeaveTheRecordForARetry() throws Exception {
		// An empty 200 answer counts as a failed report, so pushShow is stored as 0, not 1.
		server.answers.put("show", new byte[0]);
		PushRecordStore.saveRecord(app, 50, push(50, 0).put("pushWhen", System.currentTimeMillis()).toString());
		YoumiService.sendShowLog(app, "rsd50", 50, "e");
		server.awaitRequest("show", "rsd=rsd50");
		PushServerRule.await(() -> record(50).has("pushShow"));
		assertEquals(0, record(50).optInt("pushShow", -1));

		// Nothing listens on port 1 here, so the click report fails at the network. The record is
		// kept so it can be retried.
		System.setProperty(EventReporter.SERVER_PROPERTY, "http://127.0.0.1:1/");
		YoumiService.sendClkLog(app, "rsd50", 50, "e");
		PushServerRule.await(() -> record(50).has("pushClk"));
		assertEquals(0, record(50).optInt("pushClk", -1));
		assertNotNull(record(50));
	}

	@Test
	public void bootSetsTheAlarmAndPackageAddedRunsTheInstallCheck() {
		new YoumiReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
		// Boot sets a 30 s poll interval.
		assertEquals(30000, alarm().interval);

		new YoumiReceiver().onReceive(app,
				new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.example.game")));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("ACTION_INSTALL", started.getStringExtra("ACTION_TYPE"));
		assertEquals("com.example.game", started.getStringExtra("PACKNAME"));
		startService(started);
		// The check finds no session for the package, so it is recorded as an install of unknown source.
		PushServerRule.await(() -> PropertiesFile.loadProperties(app, "ym_install_records").containsKey("com.example.game"));
		assertTrue(PropertiesFile.loadProperties(app, "ym_install_records").containsKey("com.example.game"));
	}
}
