package net.youmi.push.android.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;

import java.lang.reflect.Field;

import net.youmi.push.android.jsbridge.WebViewBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Test
	public void popupShowsPageAtBoundsAndGoesBack() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PopupDialog d = PopupDialog.create(a, "http://a.test/pop", 2, null, null);
		// The out-of-range x of -9999 still gives a horizontally centred dialog. Only y, width and
		// height are taken as given.
		d.setWindowBounds(-9999, 20, 300, 200);
		d.show();
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, lp.gravity);
		assertEquals(20, lp.y);
		assertEquals(300, lp.width);
		assertEquals(200, lp.height);
		View root = d.layout.getView();
		View content = (View) d.layout.webView.getParent();
		for (int i = 0; i < 2; i++) {
			root.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
			root.layout(0, 0, 300, 200);
		}
		// The page's container must start right below the progress bar.
		assertEquals(d.layout.progressBar.getBottom(), content.getTop());

		ShadowWebView sw = shadowOf(d.layout.webView);
		assertEquals("http://a.test/pop", sw.getLastLoadedUrl());
		// The popup's page gets no "youmi" bridge, unlike the background page below.
		assertNull(sw.getJavascriptInterface("youmi"));
		assertTrue(d.layout.webView.getSettings().supportZoom());
		assertFalse(d.layout.webView.getSettings().getAllowFileAccess());

		sw.setCanGoBack(true);
		d.onBackPressed();
		assertEquals(1, sw.getGoBackInvocations());
		assertTrue(d.isShowing());
		sw.setCanGoBack(false);
		d.onBackPressed();
		assertFalse(d.isShowing());
	}

	@Test
	public void backgroundPageLoadsWithBridgeAndNoWindow() throws Exception {
		BackgroundWebView bg = new BackgroundWebView(RuntimeEnvironment.getApplication(),
				"http://a.test/bg", "run()");
		// The private field is read through reflection to reach the page's WebView.
		Field f = BackgroundWebView.class.getDeclaredField("webView");
		f.setAccessible(true);
		PushWebView wv = (PushWebView) f.get(bg);
		ShadowWebView sw = shadowOf(wv);
		assertEquals("http://a.test/bg", sw.getLastLoadedUrl());
		assertTrue(sw.getJavascriptInterface("youmi") instanceof WebViewBridge);
		assertNull(wv.getParent());
		// Once the page has finished loading, the script given to the constructor is run as a
		// javascript: URL.
		sw.getWebViewClient().onPageFinished(wv, "http://a.test/bg");
		assertEquals("javascript:run()", sw.getLastLoadedUrl());

		// Without an activity, the window operations report false instead of acting.
		assertNull(bg.getActivity());
		assertFalse(bg.closeCurrentWindow());
		assertFalse(bg.reloadPage());
		assertFalse(bg.runOnUIThread(() -> {}));
	}

	@Test
	public void downloadLinkGoesToSystem() {
		Application app = RuntimeEnvironment.getApplication();
		PushWebView wv = new PushWebView(app, null, null, null, 0, null, null);
		shadowOf(wv).getDownloadListener().onDownloadStart("http://a.test/f.apk", "ua", "", "application/octet-stream", 10);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://a.test/f.apk", i.getDataString());
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an activity.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
