package net.youmi.push.android.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.youmi.push.android.device.util.PropertiesFile;
import net.youmi.push.android.source.AppSession;
import net.youmi.push.android.source.SourceType;

@RunWith(RobolectricTestRunner.class)
public class InstallSessionTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The session file's name is hidden (""), so no session is kept: the check then finds none and
	 * SessionCleaner records the checked package with an unknown source.
	 */
	@Test
	public void checkWithoutSessionRecordsTheCheckedPackage() throws Exception {
		// AsyncTask work runs on the calling thread, so each step finishes before the next one
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String pn = "com.example.game";
		assertTrue(InstallSessionTask.startSession(app, pn, "Game", "tips", "tag-1",
				SourceType.SRC_APP_RECOMMEND, false));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InstallSessionTask.startInstallCheck(app, pn));
		shadowOf(Looper.getMainLooper()).idle();

		String record = null;
		// Waits up to 500 x 10 ms = 5 s, since the record may be written off this thread.
		for (int i = 0; i < 500 && record == null; i++) {
			record = PropertiesFile.loadProperties(app, "ym_install_records").getProperty(pn);
			Thread.sleep(10);
		}
		JSONObject o = new JSONObject(record);
		assertEquals(SourceType.SRC_UNKNOW.getCode(), o.getInt("s"));
		// With no session found, the source time is 0.
		assertEquals(0, o.getLong("t"));
		// A blank package name is refused.
		assertFalse(InstallSessionTask.startInstallCheck(app, " "));
	}

	@Test
	public void sessionRoundTripsThroughItsKey() {
		AppSession s = AppSession.create("com.example.game", "tips", "Game", "tag-1",
				SourceType.SRC_APP_RECOMMEND, false);
		// Text serialized with a key hides the package name, and reading it with another key gives
		// null.
		String text = AppSession.serialize(s, "file-key");
		assertFalse(text.contains("com.example.game"));
		AppSession back = AppSession.deserialize(text, "file-key");
		assertEquals("com.example.game", back.getPackageName());
		assertEquals(SourceType.SRC_APP_RECOMMEND, back.getSource());
		assertEquals("tag-1", back.getSourceData());
		assertEquals(s.getSourceTime(), back.getSourceTime());
		assertTrue(back.isParamsOK() && back.isInstalled());
		// A new session is not timed out within 15 min, but a negative limit counts it as timed
		// out.
		assertFalse(back.isTimeout(15 * 60 * 1000));
		assertTrue(back.isTimeout(-1));
		assertNull(AppSession.deserialize(text, "other-key"));
		// A session with null fields fails isParamsOK.
		assertFalse(AppSession.create(null, null, null, null, null, true).isParamsOK());
	}
}
