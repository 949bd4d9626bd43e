/*
 * Maps each category's index numbers to a new action object per call. The mapped indices are:
 * window (0) 0 to 3, feedback (1) 0 only, job (2) 0 to 2, network (3) 0 to 2, storage (4) 0 only,
 * check (5) 0 and 2 to 7, device (6) 0 and 1. Any other index returns null, which handleAction
 * reports as error text 4. A fresh handler is built for every call, so no handler instance is
 * reused between script calls.
 */
package net.youmi.push.android.jsbridge;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.response.ProtocolHandler;
import net.youmi.push.android.response.action.ActiveCheckAction;
import net.youmi.push.android.response.action.AppVersionAction;
import net.youmi.push.android.response.action.DownloadInstallAction;
import net.youmi.push.android.response.action.ExistsCheckAction;
import net.youmi.push.android.response.action.InstallStateAction;
import net.youmi.push.android.response.action.PermissionCheckAction;
import net.youmi.push.android.response.action.ReadyCheckAction;
import net.youmi.push.android.action.device.StorageInfoAction;
import net.youmi.push.android.action.device.SystemInfoAction;
import net.youmi.push.android.jsbridge.response.feedback.FeedbackAction;
import net.youmi.push.android.jsbridge.response.job.AsyncInfoJobAction;
import net.youmi.push.android.jsbridge.response.job.DownloadJobAction;
import net.youmi.push.android.jsbridge.response.job.InfoJobAction;
import net.youmi.push.android.action.network.BackgroundTaskAction;
import net.youmi.push.android.action.network.DownloadAction;
import net.youmi.push.android.action.network.NetworkInfoAction;
import net.youmi.push.android.jsbridge.response.storage.StorageAction;
import net.youmi.push.android.action.window.CloseWindowAction;
import net.youmi.push.android.action.window.OpenWebPageAction;
import net.youmi.push.android.action.window.ReloadPageAction;
import net.youmi.push.android.action.window.ShowPopupAction;

public class WebViewBridge extends BaseActionHandler {

	public WebViewBridge(ActionContext actionContext) {
		super(actionContext);
	}

	@Override
	ProtocolHandler createWindowHandler(int index) {
		BaseHandler handler = null;
		// Any Throwable from a constructor is swallowed here. It surfaces as null and error text
		// 4, not error text 3.
		try {
			switch (index) {
			case 0:
				handler = new ReloadPageAction();
				break;
			case 1:
				handler = new CloseWindowAction();
				break;
			case 2:
				handler = new ShowPopupAction();
				break;
			case 3:
				handler = new OpenWebPageAction();
				break;
			default:
			}
		} catch (Throwable t) {
		}
		return handler;
	}

	@Override
	ProtocolHandler createFeedbackHandler(int index) {
		try {
			// The default case returns null directly, so any index other than 0 yields error text
			// 4.
			FeedbackAction h = null;
			switch (index) {
			case 0: {
				h = new FeedbackAction();
				break;
			}
			default:
				return null;
			}
			return h;
		} catch (Throwable t) {
		}
		return null;
	}

	@Override
	ProtocolHandler createJobHandler(int index) {
		BaseHandler handler = null;
		// Only Exception is caught here. An Error from a constructor passes up to handleAction and
		// becomes error text 3.
		try {
			switch (index) {
			case 0:
				handler = new InfoJobAction();
				break;
			case 1:
				handler = new AsyncInfoJobAction();
				break;
			case 2:
				handler = new DownloadJobAction();
				break;
			default:
			}
		} catch (Exception t) {
		}
		return handler;
	}

	@Override
	ProtocolHandler createNetworkHandler(int index) {
		// There is no try block, so a constructor that throws reaches handleAction's catch and
		// gives error text 3 instead of 4.
		switch (index) {
		case 0:
			return new NetworkInfoAction();
		case 1:
			return new DownloadAction();
		case 2:
			return new BackgroundTaskAction();
		default:
			return null;
		}
	}

	@Override
	ProtocolHandler createStorageHandler(int index) {
		StorageAction handler = null;
		// Index 0 is the only mapped value. Like the job factory, it catches Exception but not
		// Error.
		try {
			switch (index) {
			case 0:
				handler = new StorageAction();
				break;
			default:
			}
		} catch (Exception t) {
		}
		return handler;
	}

	@Override
	ProtocolHandler createCheckHandler(int index) {
		try {
			// Index 1 has no case, so a request for it falls through to null and error text 4.
			switch (index) {
			case 0:
				return new AppVersionAction();
			case 2:
				return new DownloadInstallAction();
			case 3:
				return new InstallStateAction();
			case 4:
				return new ExistsCheckAction();
			case 5:
				return new ReadyCheckAction();
			case 6:
				return new PermissionCheckAction();
			case 7:
				return new ActiveCheckAction();
			default:
			}
		} catch (Exception t) {
		}

		return null;
	}

	@Override
	ProtocolHandler createDeviceHandler(int index) {
		try {
			// Only indices 0 and 1 are mapped. An Error from a constructor escapes the Exception
			// catch and becomes error text 3.
			switch (index) {
			case 0:
				return new SystemInfoAction();
			case 1:
				return new StorageInfoAction();
			default:
			}
		} catch (Exception t) {
		}
		return null;
	}
}
