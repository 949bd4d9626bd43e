package net.youmi.push.android.response;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;

/**
 * Base of every bridge action: parses the page's json, runs the action and turns its outcome into
 * the answer text. Codes: 0 done, 1 bad or missing argument or nothing found, 2 not possible here
 * (no activity, refused), 3 failed (BaseActionHandler), 4 unknown action (BaseActionHandler).
 */
public abstract class BaseHandler implements ProtocolHandler {

	/**
	 * Built by concatenation, which gives valid JSON only because code is an int, e.g. 1 gives
	 * {"c":1}.
	 */
	public static String buildErrorText(int code) {
		return "{\"c\":" + code + "}";
	}

	@Override
	public String handle(ActionContext context, String json) {
		try {
			// A null or blank text counts as no arguments, so an action whose arguments are all
			// optional still runs.
			JSONObject args = (json == null || json.trim().length() == 0) ? new JSONObject() : new JSONObject(json);
			return run(context, args);
		} catch (IllegalArgumentException e) {
			return buildErrorText(1);
		} catch (JSONException e) {
			return buildErrorText(1);
		} catch (IllegalStateException e) {
			return buildErrorText(2);
		}
	}

	/** The action itself; a missing argument throws IllegalArgumentException, a missing activity IllegalStateException. */
	protected abstract String run(ActionContext context, JSONObject args) throws JSONException;

	/** {"c":0} followed by the given key, value pairs. */
	protected static String ok(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("c", 0);
		// Pairs are read two at a time, so a trailing odd element is ignored. A key that is not a
		// String throws ClassCastException. For example, ok("s", 1) gives {"c":0,"s":1}.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o.toString();
	}

	/** {"c":0,"s":1} when flag holds, else {"c":0,"s":0}. */
	protected static String state(boolean flag) throws JSONException {
		return ok("s", flag ? 1 : 0);
	}

	/** {"c":0} when the action went through, else 2 (refused). */
	protected static String done(boolean flag) throws JSONException {
		return flag ? ok() : buildErrorText(2);
	}

	/** The text argument key; absent or blank throws IllegalArgumentException. */
	protected static String need(JSONObject args, String key) {
		String v = JsonUtils.optString(args, key, null);
		if (v == null) {
			throw new IllegalArgumentException(key);
		}
		return v;
	}

	/** The text argument key, or null. */
	protected static String opt(JSONObject args, String key) {
		return JsonUtils.optString(args, key, null);
	}

	/** The whole-number argument key; absent throws IllegalArgumentException, not a number JSONException. */
	protected static int needInt(JSONObject args, String key) throws JSONException {
		// org.json's getInt also accepts a numeric string such as "12" and truncates a fraction
		// such as 1.5 to 1.
		need(args, key);
		return args.getInt(key);
	}

	protected static Context context(ActionContext context) {
		// Actions run on the application context; the page's activity is reached only through
		// needActivity.
		return context.getApplicationContext();
	}

	/** The activity showing the page; none throws IllegalStateException. */
	protected static Activity needActivity(ActionContext context) {
		Activity activity = context.getActivity();
		if (activity == null) {
			// handle turns this into code 2.
			throw new IllegalStateException();
		}
		return activity;
	}
}
