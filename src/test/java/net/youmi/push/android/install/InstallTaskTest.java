package net.youmi.push.android.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import net.youmi.push.android.callback.ProgressCallback;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.filecache.FileCache;
import net.youmi.push.android.source.Identity;

@RunWith(RobolectricTestRunner.class)
public class InstallTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Listener callbacks add events on the main looper while the server's handler thread reads
	 * them in waitFor, so the list must be synchronized.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * 20000 bytes, so the progress event reports a total of 20000 ("progress/20000").
	 */
	private final byte[] body = new byte[20000];
	private File kept;
	private HttpServer server;

	private final ProgressCallback listener = new ProgressCallback() {
		public void notifyStarted(String name) { events.add("start"); }
		public void notifyCancelled(String name) { events.add("cancelled"); }
		public void notifyFinishedWithSize(String name, File f, long t) { kept = f; events.add("kept"); }
		public void notifyFinishedFile(String name, File f) { kept = f; events.add("cached"); }
		public void notifyProgressDetail(String name, int done, long total) { events.add("progress/" + total); }
		public void notifyFailed(String name, int status, long t) { events.add("failed " + status); }
		public void notifyStatus(String name, int progress, int total) {}
	};

	@After
	public void stop() {
		server.stop(0);
	}

	/** Download, keep, find cached, reject a wrong SHA-1, and fail without network. */
	@Test
	public void downloadsKeepsAndReportsEachOutcome() throws Exception {
		// (byte) (i * 31) keeps only the low 8 bits, so the body varies from byte to byte.
		for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
		// Robolectric's /data may not exist on the host; the external storage then takes the file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// "/a" answers only once the listener saw the start, and sends its rest once it saw progress,
		// so each event is dispatched while the task is in that state.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean staged = ex.getRequestURI().getPath().equals("/a");
			if (staged) waitFor("start");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			// Only the first 1000 bytes are flushed before the pause, so progress can be reported
			// while the download is still open.
			out.write(body, 0, 1000);
			out.flush();
			if (staged) waitFor("progress/20000");
			out.write(body, 1000, body.length - 1000);
			out.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		String sha1 = sha1(body);

		List<String> first = run(base + "/a", sha1);
		assertEquals("start", first.get(0));
		assertEquals("progress/20000", first.get(1));
		assertEquals("kept", first.get(first.size() - 1));
		assertTrue(HashUtil.verify(kept, sha1));
		File keptFile = kept;

		// The same identity again is answered from the cache alone: no start or progress event.
		assertEquals(Collections.singletonList("cached"), run(base + "/a", sha1));
		assertEquals(keptFile, kept);

		// "/b" answers at once: the start still comes first, even when the download is done
		// before the UI thread dispatches it.
		List<String> wrong = run(base + "/b", sha1.replace(sha1.charAt(0), sha1.charAt(0) == 'a' ? 'b' : 'a'));
		assertEquals("start", wrong.get(0));
		assertEquals("failed 7", wrong.get(wrong.size() - 1));
		assertNull(FileCache.getInstance().getFile(app, new Identity(base + "/b", sha1, 0)));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the only event is the failure, and "/c" is never requested.
		assertEquals(Collections.singletonList("failed 5"), run(base + "/c", sha1));
	}

	private List<String> run(String url, String sha1) throws Exception {
		events.clear();
		InstallTask task = new InstallTask(app, new Identity(url, sha1, body.length),
				FileCache.getInstance(), listener);
		task.execute();
		// This waits at most 500 rounds of 10 ms, about 5 s. Idling the main looper dispatches the
		// callbacks the task posts there.
		for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The events are copied so that the next run's clear() leaves this result unchanged.
		return new ArrayList<>(events);
	}

	/**
	 * This gives up silently after about 5 s, so the handler still answers and a missing event
	 * shows up as a failed assertion, not a hang.
	 */
	private void waitFor(String event) {
		try {
			for (int i = 0; i < 500 && !events.contains(event); i++) Thread.sleep(10);
		} catch (InterruptedException e) {
		}
	}

	private static String sha1(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
