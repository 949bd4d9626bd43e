package net.youmi.push.android.util.web;

import android.content.Context;
import android.webkit.WebView;

import net.youmi.push.android.device.util.StringCodec;

/**
 * Adds a script file to the page a WebView shows, by loading a javascript: URL that appends a
 * script element with the file's address.
 */
public class JsInjector {

	public static void inject(Context context, WebView view, String scriptUrl) {
		try {
			// Backslashes are doubled before quotes are escaped; the other order would double the
			// backslash just added for a quote. For example, a'b becomes a\'b.
			String src = scriptUrl.replace("\\", "\\\\").replace("'", "\\'");
			String js = "(function(){var s=document.createElement('script');s.src='" + src
					+ "';document.body.appendChild(s);})()";
			// The script only runs when the page has a body element. This method does not switch
			// threads, so it must be called on the view's thread.
			view.loadUrl(StringCodec.getJavascriptPrefix() + js);
		} catch (Throwable e) {
		}
	}
}
