package net.youmi.push.android.core.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import net.youmi.push.android.webview.PushWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewRegistryTest {

	@Test
	public void scriptReachesOnlyAttachedViewShowingTarget() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		a.setContentView(root);
		PushWebView[] v = new PushWebView[3];
		for (int k = 0; k < 3; k++) {
			v[k] = new PushWebView(a, null, null, null, 1, null, null);
			root.addView(v[k]);
			v[k].loadUrl(k == 1 ? "http://a.test/two" : "http://a.test/one");
		}
		// v[2] shows the target URL but is detached, so it must get nothing.
		root.removeView(v[2]);

		// results come from download threads
		Thread t = new Thread(() -> WebViewRegistry.getInstance().loadUrl("http://a.test/one",
				"javascript:cb(1)"));
		t.start();
		t.join();
		// A call from another thread takes effect only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:cb(1)", shadowOf(v[0]).getLastLoadedUrl());
		// v[1] shows another URL and keeps it.
		assertEquals("http://a.test/two", shadowOf(v[1]).getLastLoadedUrl());
		// the view that left got nothing queued for its return either
		root.addView(v[2]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://a.test/one", shadowOf(v[2]).getLastLoadedUrl());
	}
}
