package net.youmi.push.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;

import net.youmi.push.android.YoumiActivity;
import net.youmi.push.android.YoumiPush;
import net.youmi.push.android.YoumiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * The example host: an app that starts the SDK, run under Robolectric as its Android system. Start
 * the stand-in server first and point push.server at it (see README):
 * mvn -q test -Dtest=ExampleHost -Dpush.server=http://127.0.0.1:8089/
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	/** The host app's part: start the SDK in test mode. */
	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Test mode gives the short poll interval.
			YoumiPush.startYoumiPush(this, "example-app-id", "example-secret", true);
		}
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// All the permissions the start checks, so none are logged as missing.
		shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
				"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		Robolectric.buildActivity(HostActivity.class).setup();

		// As the system would: fire the poll alarm that was set, and start the service it names.
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		System.out.println("poll alarm set, every " + alarm.interval + " ms");
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(YoumiService.class, poll).create().startCommand(0, 1);

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Waits up to 500 x 20 ms = 10 s for the first notification, since the poll and image
		// download run off the main thread.
		for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// With no server reachable, nothing is posted and the run ends without failing.
		if (shadowOf(nm).size() == 0) {
			System.out.println("no notification was posted");
			return;
		}
		// Lets the work that follows the post, such as the show report, finish before the record
		// is printed.
		Thread.sleep(500);
		StatusBarNotification posted = nm.getActiveNotifications()[0];
		Notification n = posted.getNotification();
		System.out.println("notification posted: tag=" + posted.getTag() + " id=" + posted.getId()
				+ "\n  title: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ "\n  text: " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
				+ "\n  sub text: " + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
				+ "\n  picture: " + (n.extras.getParcelable(Notification.EXTRA_PICTURE) != null)
				+ "\n  button: " + (n.actions == null ? null : n.actions[0].title));
		printRecord(app, posted.getId());

		// The user's click: the notification's content intent starts the service.
		Robolectric.buildService(YoumiService.class, shadowOf(n.contentIntent).getSavedIntent()).create()
				.startCommand(0, 2);
		// Null if the click started no activity.
		Intent opened = shadowOf(app).getNextStartedActivity();
		System.out.println("click opened: " + opened);
		// Only a clickType 0 push opens YoumiActivity. Other pushes send an ACTION_VIEW intent
		// that names no component.
		if (opened != null && opened.getComponent() != null
				&& YoumiActivity.class.getName().equals(opened.getComponent().getClassName())) {
			YoumiActivity page = Robolectric.buildActivity(YoumiActivity.class, opened).setup().get();
			WebView web = findWebView(page.getWindow().getDecorView());
			System.out.println("YoumiActivity shows: " + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
		}
		// Gives the click report time to update the record before it is printed again.
		Thread.sleep(1000);
		printRecord(app, posted.getId());
	}

	private static void printRecord(Application app, int id) {
		System.out.println("push record p-" + id + ": "
				+ app.getSharedPreferences("w4dw9t5c3", 0).getString("p-" + id, null));
	}

	/**
	 * The same depth-first search as in YoumiActivityTest: the first WebView under v, or null.
	 */
	private static WebView findWebView(android.view.View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
