package net.youmi.push.android.response;

import net.youmi.push.android.callback.ActionContext;

/**
 * One action a page can ask for through the youmi bridge: takes the page's json arguments and
 * answers a json text, {"c":0,…} on success or {"c":code} (see BaseHandler).
 */
public interface ProtocolHandler {

	/**
	 * Implementations built on BaseHandler answer bad arguments with a code text instead of an
	 * exception.
	 */
	public String handle(ActionContext context, String json);
}
