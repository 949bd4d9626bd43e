package net.youmi.push.android.response.action;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;

/** Answers "s" 1 when a process of package pn is running, else 0. */
public class ActiveCheckAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		String pn = need(args, "pn");
		ActivityManager am = (ActivityManager) context(context).getSystemService(Context.ACTIVITY_SERVICE);
		// On recent Android versions this list holds only the caller's own processes, so other
		// packages usually answer 0. The list may also be null.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// A process matches by its name or by any package it hosts, which also covers a
				// process named after pn with a suffix.
				if (pn.equals(p.processName) || (p.pkgList != null && Arrays.asList(p.pkgList).contains(pn))) {
					return state(true);
				}
			}
		}
		return state(false);
	}
}
