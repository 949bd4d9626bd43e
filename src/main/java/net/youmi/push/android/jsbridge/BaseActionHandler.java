/*
 * Routes calls from page JavaScript to native ProtocolHandler objects. A script calls handleAction
 * with a category, an index and a JSON string. The category picks one of seven abstract factory
 * methods, the index picks the concrete handler, and that handler runs against the ActionContext
 * given at construction. Its returned text goes back to the script. Only handleAction carries
 * @JavascriptInterface, so under the annotation rule WebView applies from API level 17 it is the
 * only method here a page can reach. Every path returns a string, so a Java exception never
 * reaches the script.
 */
package net.youmi.push.android.jsbridge;

import net.youmi.push.android.callback.ActionContext;
import android.webkit.JavascriptInterface;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.response.ProtocolHandler;

public abstract class BaseActionHandler {

	/**
	 * Shared by every handler this object creates and passed unchanged into each handle call.
	 */
	private ActionContext actionContext;

	// Logging entry points; each returns false if logging failed.
	public boolean d(String message) {
		try {
			Log.debug(message);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean i(String message) {
		try {
			Log.info(message);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean e(String message) {
		try {
			Log.error(message);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean w(String message) {
		try {
			Log.warn(message);
			return true;
		} catch (Throwable e) {

		}
		return false;

	}

	public BaseActionHandler(ActionContext context) {
		this.actionContext = context;
	}

	/**
	 * Unlike d, i, e and w, these four variants return true without calling Log.
	 */
	public boolean dd(String message) {
		return true;
	}

	public boolean di(String message) {
		return true;
	}

	public boolean de(String message) {
		return true;
	}

	public boolean dw(String message) {
		return true;
	}

	// Picks a handler by category and index; unknown ones yield error text 4, failures error text 3.
	@JavascriptInterface
	public String handleAction(int category, int index, String json) {
		try {
			ProtocolHandler handler = null;
			switch (category) {
			case 0:
				handler = createWindowHandler(index);
				break;
			case 1:
				handler = createFeedbackHandler(index);
				break;
			case 2:
				handler = createJobHandler(index);
				break;
			case 3:
				handler = createNetworkHandler(index);
				break;
			case 4:
				handler = createStorageHandler(index);
				break;
			case 5:
				handler = createCheckHandler(index);
				break;
			case 6:
				handler = createDeviceHandler(index);
				break;
			// Category 100 leaves handler null, so it ends in error text 4, the same as an
			// unmapped index.
			case 100:
				break;
			default:
				return BaseHandler.buildErrorText(4);
			}
			if (handler != null) {
				// The handler's text is returned as is. Anything the handler throws falls to the
				// outer catch and becomes error text 3.
				return handler.handle(this.actionContext, json);
			}
			return BaseHandler.buildErrorText(4);
		} catch (Throwable e) {
		}
		return BaseHandler.buildErrorText(3);
	}

	/**
	 * Each factory returns null for an index it does not map, and handleAction turns that null
	 * into error text 4.
	 */
	abstract ProtocolHandler createWindowHandler(int index);

	abstract ProtocolHandler createFeedbackHandler(int index);

	abstract ProtocolHandler createJobHandler(int index);

	abstract ProtocolHandler createNetworkHandler(int index);

	abstract ProtocolHandler createStorageHandler(int index);

	abstract ProtocolHandler createCheckHandler(int index);

	abstract ProtocolHandler createDeviceHandler(int index);
}
