package net.youmi.push.android.jsbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import net.youmi.push.android.PushServerRule;
import net.youmi.push.android.YoumiActivity;
import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.core.identity.DeviceIdentity;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.webview.BackgroundWebView;
import net.youmi.push.android.webview.PopupDialog;
import net.youmi.push.android.webview.PushWebView;

/** Each action run as a page runs it: youmi.handleAction(category, index, json). */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

	/**
	 * SHA1 must be the SHA-1 of the bytes served as app.apk ("hello", size 5), or
	 * downloadFillsFileCache cannot succeed.
	 */
	static final String PAGE = "http://127.0.0.1/page", OK = "{\"c\":0}", SHA1 = "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d";
	@Rule
	public PushServerRule server = new PushServerRule();
	Application app = RuntimeEnvironment.getApplication();
	YoumiActivity activity;
	PushWebView page;

	@Before
	public void setUp() {
		server.answers.put("t", "hello".getBytes());
		server.answers.put("app.apk", "hello".getBytes());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts 4096-byte blocks, so 50 available external blocks give 204800 for
		// "e" and the 20 data blocks below give 81920 for "i".
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 20);
		// setup() drives the activity to resumed, so its PushWebView exists when find() runs.
		activity = Robolectric.buildActivity(YoumiActivity.class,
				new Intent(app, YoumiActivity.class).putExtra(YoumiActivity.KEY_URL, PAGE)).setup().get();
		page = find(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first search of the view tree; it gives null when no PushWebView is in it.
	 */
	static PushWebView find(View v) {
		if (v instanceof PushWebView) return (PushWebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PushWebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/**
	 * A new bridge is made for each call, so only the context and app state link one call to the
	 * next.
	 */
	String call(ActionContext ctx, int c, int i, String json) {
		return new WebViewBridge(ctx).handleAction(c, i, json);
	}

	String call(int c, int i, String json) {
		return call(activity, c, i, json);
	}

	JSONObject answer(int c, int i, String json) throws Exception {
		JSONObject o = new JSONObject(call(c, i, json));
		assertEquals(0, o.getInt("c"));
		return o;
	}

	/** Waits for a javascript: callback starting with prefix to reach the page (ShadowWebView's getUrl turns into each script loaded, so the page url is put back). */
	String callback(String prefix) {
		PushServerRule.await(() -> {
			String last = shadowOf(page).getLastLoadedUrl();
			if (last.startsWith("javascript:") && !last.startsWith(prefix)) page.loadUrl(PAGE);
			return last.startsWith(prefix);
		});
		String last = shadowOf(page).getLastLoadedUrl();
		assertTrue(last, last.startsWith(prefix));
		return last;
	}

	@Test
	public void windowActions() throws Exception {
		assertEquals(OK, call(0, 2, "{url:'" + PAGE + "',x:10,y:20,w:300,h:200}"));
		PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(300, popup.getWindow().getAttributes().width);
		assertEquals(20, popup.getWindow().getAttributes().y);
		// Called with the popup as context, action 0/0 reloads the popup's own page and 0/1 closes
		// the popup.
		assertEquals(OK, call(popup, 0, 0, null));
		assertEquals(1, shadowOf(find(popup.getWindow().getDecorView())).getReloadInvocations());
		assertEquals(OK, call(popup, 0, 1, null));
		assertFalse(popup.isShowing());

		assertEquals(OK, call(0, 3, "{url:'http://a/b',js:'f()',jsf:'http://a/f.js'}"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://a/b", next.getStringExtra(YoumiActivity.KEY_URL));
		assertEquals("f()", next.getStringExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_CODE));
		assertEquals("http://a/f.js", next.getStringExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_FILE_URL));
		assertEquals(OK, call(0, 0, ""));
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertEquals(OK, call(0, 1, "{}"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		assertEquals(OK, call(1, 0, "{rsd:'r1',id:7,e:'x',type:2}"));
		assertTrue(server.awaitRequest("report", "rsd=r1").contains("type=2"));
	}

	@Test
	public void storedInfoIsReadBackAndDelivered() throws Exception {
		// Before anything is stored under k:5, i:1, x:'a', reading it answers code 1.
		assertEquals(1, new JSONObject(call(2, 0, "{k:5,i:1,x:'a'}")).getInt("c"));
		assertEquals(OK, call(4, 0, "{k:5,i:1,x:'a',v:'kept'}"));
		assertEquals("kept", answer(2, 0, "{k:5,i:1,x:'a'}").getString("d"));
		// The callback gets rid, the code, k, i, x and the value, in that order.
		assertEquals(OK, call(2, 1, "{k:5,i:1,x:'a',cb:'cb',rid:3,target:'" + PAGE + "'}"));
		assertEquals("javascript:cb(3,0,5,1,'a','kept')", callback("javascript:cb(3"));
	}

	@Test
	public void downloadJobDeliversText() throws Exception {
		assertEquals(OK, call(2, 2, "{url:'" + server.base + "t',cb:'cb',rid:4,target:'" + PAGE + "',ct:60000}"));
		assertTrue(callback("javascript:cb(4").endsWith(",0,'" + server.base + "t','hello')"));
	}

	@Test
	public void downloadFillsFileCache() throws Exception {
		String args = "{url:'" + server.base + "app.apk',sha1:'" + SHA1 + "',size:5,cb:'cb',target:'" + PAGE + "'}";
		// The check "s" is 0 before the download and 1 once the file is in the cache.
		assertEquals(0, answer(5, 4, args).getInt("s"));
		assertEquals(OK, call(3, 1, args));
		callback("javascript:cb('finish','" + HashUtil.hash(server.base + "app.apk") + "','/");
		assertEquals(1, answer(5, 4, args).getInt("s"));
	}

	@Test
	public void backgroundTaskMakesWebViewOnMainLooper() throws Exception {
		List<Thread> used = new CopyOnWriteArrayList<>();
		// This records the thread of each getResources call, to see which thread builds the
		// WebView.
		BackgroundWebView bg = new BackgroundWebView(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				used.add(Thread.currentThread());
				return super.getResources();
			}
		}, PAGE, null);
		// Calls made while the constructor ran are dropped, so only the new page opened by the
		// bridge call is counted.
		used.clear();
		String[] answer = new String[1];
		// The bridge is called from a plain thread, as a page's JavaScript interface calls are.
		Thread bridge = new Thread(() -> answer[0] = call(bg, 3, 2, "{url:'" + PAGE + "',js:'f()'}"));
		bridge.start();
		bridge.join();
		assertEquals(OK, answer[0]);
		// Nothing is built until the main looper runs the posted work, and then not on the calling
		// thread.
		assertTrue(used.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(used.isEmpty());
		assertFalse(used.contains(bridge));
	}

	@Test
	public void networkAndDeviceInfo() throws Exception {
		JSONObject net = answer(3, 0, null);
		assertEquals(1, net.getInt("a"));
		assertTrue(net.has("t") && net.has("o"));
		JSONObject sys = answer(6, 0, null);
		assertEquals(DeviceIdentity.getInstance(app).getUniqueId(), sys.getString("id"));
		assertEquals(Build.MODEL, sys.getString("md"));
		assertEquals("android " + Build.VERSION.RELEASE, sys.getString("os"));
		JSONObject storage = answer(6, 1, null);
		assertEquals(20 * 4096, storage.getLong("i"));
		assertEquals(50 * 4096, storage.getLong("e"));
	}

	@Test
	public void checks() throws Exception {
		String own = "{pn:'" + app.getPackageName() + "'}", none = "{pn:'com.example.none'}";
		assertTrue(answer(5, 0, own).has("vc"));
		assertEquals("{\"c\":1}", call(5, 0, none));
		assertEquals(1, answer(5, 3, own).getInt("s"));
		assertEquals(0, answer(5, 3, none).getInt("s"));
		assertEquals(1, answer(5, 7, own).getInt("s"));
		assertEquals(0, answer(5, 7, none).getInt("s"));
		assertEquals(1, answer(5, 5, "{size:1}").getInt("s"));
		// Half of Long.MAX_VALUE is far beyond any free space registered in setUp.
		assertEquals(0, answer(5, 5, "{size:" + (Long.MAX_VALUE / 2) + "}").getInt("s"));
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		assertEquals(1, answer(5, 6, "{p:'" + Manifest.permission.INTERNET + "'}").getInt("s"));
		assertEquals(0, answer(5, 6, "{p:'" + Manifest.permission.CAMERA + "'}").getInt("s"));
		assertEquals(OK, call(5, 2, "{pn:'com.example.app',name:'A',src:2}"));
	}

	@Test
	public void sharedRules() {
		// Unknown categories or indexes, and 5/1 too, answer code 4. Missing or malformed
		// arguments answer code 1.
		assertEquals("{\"c\":4}", call(9, 0, "{}"));
		assertEquals("{\"c\":4}", call(0, 9, "{}"));
		assertEquals("{\"c\":4}", call(5, 1, "{}"));
		assertEquals("{\"c\":1}", call(0, 3, "{}"));
		assertEquals("{\"c\":1}", call(2, 0, "{k:'z',i:1}"));
		assertEquals("{\"c\":1}", call(5, 3, "not json"));
		BackgroundWebView bg = new BackgroundWebView(app, PAGE, null);
		// A background page has no window, so all four window actions answer code 2.
		for (int i = 0; i < 4; i++) assertEquals("{\"c\":2}", call(bg, 0, i, "{url:'" + PAGE + "'}"));
	}
}
