package net.youmi.push.android;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/** An in-test push server on 127.0.0.1 that push.server points at: canned answers per path, requests kept. */
public class PushServerRule extends ExternalResource {
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public final ConcurrentLinkedQueue<String> polls = new ConcurrentLinkedQueue<>();
	public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	private HttpServer server;
	public String base;

	@Override
	protected void before() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath().substring(1);
			requests.add(path + "?" + ex.getRequestURI().getRawQuery());
			// Queued poll answers are served once each, in order; once they run out, poll falls
			// back to answers, or 404.
			byte[] body = path.equals("poll") && !polls.isEmpty() ? polls.poll().getBytes("UTF-8") : answers.get(path);
			// Report paths answer "ok" unless a test sets its own answer, for example an empty one
			// to make the report fail.
			if (body == null && path.matches("init|show|click|report")) {
				body = "ok".getBytes();
			}
			// A length of -1 means no body, so an empty answer gives a 200 with nothing in it.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Set only once the server is listening, so code under test builds its URLs from this
		// base.
		System.setProperty(EventReporter.SERVER_PROPERTY, base);
	}

	@Override
	protected void after() {
		server.stop(0);
		System.clearProperty(EventReporter.SERVER_PROPERTY);
	}

	/** The first request to path whose query holds part, waiting up to 10 s for it. */
	public String awaitRequest(String path, String part) {
		// Looks again after the wait, so a timeout gives null here rather than failing.
		await(() -> find(path, part) != null);
		return find(path, part);
	}

	public String find(String path, String part) {
		for (String r : requests) {
			if (r.startsWith(path + "?") && r.contains(part)) {
				return r;
			}
		}
		return null;
	}

	/** Idles the main looper until the condition holds, for up to 10 s. */
	public static void await(BooleanSupplier condition) {
		// Returns quietly at the deadline or on interrupt, so callers must check the condition
		// again themselves.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Runs main-thread work posted from worker threads while waiting.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
