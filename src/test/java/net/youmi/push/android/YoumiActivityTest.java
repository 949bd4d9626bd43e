package net.youmi.push.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.youmi.push.android.device.util.PropertiesFile;
import net.youmi.push.android.jsbridge.WebViewBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class YoumiActivityTest {

	/**
	 * Depth-first search for the first WebView under v, or null if there is none.
	 */
	static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	private static void back(YoumiActivity a) {
		// A full key press, down then up, as the system sends it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void showsPageRunsScriptsAndGoesBack() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YoumiActivity.class)
				.putExtra(YoumiActivity.KEY_URL, "http://a.test/p")
				.putExtra(YoumiActivity.KEY_FLAGS, 1)
				.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_CODE, "run()")
				.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_FILE_URL, "http://a.test/x.js");
		// setup() creates, starts and resumes the activity, so the page load has already happened.
		YoumiActivity a = Robolectric.buildActivity(YoumiActivity.class, i).setup().get();
		WebView wv = find(a.getWindow().getDecorView());
		ShadowWebView sw = shadowOf(wv);
		assertEquals("http://a.test/p", sw.getLastLoadedUrl());
		assertTrue(sw.getJavascriptInterface("youmi") instanceof WebViewBridge);
		assertFalse(wv.getSettings().supportZoom());

		sw.getWebChromeClient().onProgressChanged(wv, 40);
		// The progress bar is looked up by the fixed id the activity gives it.
		ProgressBar bar = a.findViewById(46215872);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());

		sw.getWebViewClient().onPageFinished(wv, "http://a.test/p");
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// After the page finishes, the last load is a javascript: call that adds the file as a
		// script element.
		String js = sw.getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:") && js.contains("'http://a.test/x.js'")
				&& js.contains("createElement('script')"));
		// the finished page is kept locally: history and exposure count
		sw.getWebViewClient().onPageFinished(wv, "http://a.test/p");
		assertNotNull(PropertiesFile.loadProperties(a, "ympush_page_history").getProperty("http://a.test/p"));
		// Two finished loads of the same URL give an exposure count of 2.
		assertEquals("2", PropertiesFile.loadProperties(a, "ympush_page_exposure").getProperty("http://a.test/p"));

		// With history, back steps back in the page and keeps the activity; without history, back
		// finishes it.
		sw.setCanGoBack(true);
		back(a);
		assertEquals(1, sw.getGoBackInvocations());
		assertFalse(a.isFinishing());
		sw.setCanGoBack(false);
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void closesWithoutUrl() {
		// With no KEY_URL extra, the activity finishes at once.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YoumiActivity.class);
		assertTrue(Robolectric.buildActivity(YoumiActivity.class, i).setup().get().isFinishing());
	}
}
