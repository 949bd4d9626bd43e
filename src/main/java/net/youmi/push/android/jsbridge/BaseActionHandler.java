package net.youmi.push.android.jsbridge;

import net.youmi.push.android.callback.ActionContext;
import android.webkit.JavascriptInterface;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.response.ProtocolHandler;

public abstract class BaseActionHandler {

	private ActionContext actionContext;

	// Logging entry points; each returns false if logging failed.
	public boolean d(String path) {
		try {
			Log.debug(path);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean i(String path) {
		try {
			Log.info(path);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean e(String path) {
		try {
			Log.error(path);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean w(String path) {
		try {
			Log.warn(path);
			return true;
		} catch (Throwable e) {

		}
		return false;

	}

	public BaseActionHandler(ActionContext context) {
		this.actionContext = context;
	}

	public boolean dd(String path) {
		return true;
	}

	public boolean di(String path) {
		return true;
	}

	public boolean de(String path) {
		return true;
	}

	public boolean dw(String path) {
		return true;
	}

	// Picks a handler by category (p0) and index (p1); unknown ones yield error text 4, failures error text 3.
	@JavascriptInterface
	public String handleAction(int p0, int p1, String p2) {
		try {
			ProtocolHandler handler = null;
			switch (p0) {
			case 0:
				handler = createWindowHandler(p1);
				break;
			case 1:
				handler = createFeedbackHandler(p1);
				break;
			case 2:
				handler = createJobHandler(p1);
				break;
			case 3:
				handler = createNetworkHandler(p1);
				break;
			case 4:
				handler = createStorageHandler(p1);
				break;
			case 5:
				handler = createCheckHandler(p1);
				break;
			case 6:
				handler = createDeviceHandler(p1);
				break;
			case 100:
				break;
			default:
				return BaseHandler.buildErrorText(4);
			}
			if (handler != null) {
				return handler.handle(this.actionContext, p2);
			}
			return BaseHandler.buildErrorText(4);
		} catch (Throwable e) {
		}
		return BaseHandler.buildErrorText(3);
	}

	abstract ProtocolHandler createWindowHandler(int p1);

	abstract ProtocolHandler createFeedbackHandler(int p1);

	abstract ProtocolHandler createJobHandler(int p1);

	abstract ProtocolHandler createNetworkHandler(int p1);

	abstract ProtocolHandler createStorageHandler(int p1);

	abstract ProtocolHandler createCheckHandler(int p1);

	abstract ProtocolHandler createDeviceHandler(int p1);
}
