package net.youmi.push.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Hashtable;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.filecache.CacheDir;
import net.youmi.push.android.install.InstallSessionTask;

import org.json.JSONObject;

/**
 * 推送后台服务：按ACTION_TYPE拉取推送、重发未发送的记录、检查安装和处理通知点击，并负责显示推送通知。<br>
 */
public class YoumiService extends Service {

	private static final String CHANNEL_ID = "youmi_push";

	/**
	 * The running service; handlePollAd hands it to PushImageTask.
	 */
	static YoumiService instance;

	Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String type = intent == null ? null : intent.getStringExtra("ACTION_TYPE");
			Log.debug("YoumiService ACTION_TYPE:" + type);
			if ("ACTION_POLL".equals(type)) {
				new Thread(new AdRequestTask(this)).start();
			} else if ("ACTION_NETWORK".equals(type)) {
				PushRecordStore.resendUnsent(this);
			} else if ("ACTION_INSTALL".equals(type)) {
				InstallSessionTask.startInstallCheck(this, intent.getStringExtra("PACKNAME"));
			} else if ("ACTION_CLICK".equals(type)) {
				handleClick(this, intent.getIntExtra("PUSHID", 0), intent.getStringExtra("E"),
						intent.getIntExtra("CLICKTYPE", 0));
			}
		} catch (Throwable e) {
			Log.exception(e);
		}
		return START_NOT_STICKY;
	}

	/**
	 * 设置定时拉取：每隔ms毫秒以ACTION_POLL启动本服务。
	 */
	static void setPollAlarm(Context context, long ms) {
		try {
			Intent i = new Intent(context, YoumiService.class);
			i.putExtra("ACTION_TYPE", "ACTION_POLL");
			PendingIntent pi = PendingIntent.getService(context, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ms, ms, pi);
			Log.debug("setPollAlarm:" + ms);
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	/**
	 * 处理拉取结果：保存记录、登记推广包、下载图片后显示通知，并发送展示记录。
	 */
	static void handlePollAd(Context context, JSONObject push) {
		int pushId = JsonUtils.optInt(push, "pushid", 0);
		if (pushId <= 0) {
			Log.debug("没有推送");
			return;
		}
		try {
			push.put("pushWhen", System.currentTimeMillis());
			PushRecordStore.saveRecord(context, pushId, push.toString());
			addEntry(push, pushId);
			new Thread(new PushImageTask(instance, opt(push, "img"), opt(push, "title"), opt(push, "content"),
					opt(push, "icon"), opt(push, "button"), opt(push, "detail"), opt(push, "badge"),
					opt(push, "label"), pushId, opt(push, "tag"), JsonUtils.optInt(push, "showType", 0),
					JsonUtils.optInt(push, "clickType", 0), JsonUtils.optInt(push, "duration", 0),
					JsonUtils.optInt(push, "priority", 0), JsonUtils.optBoolean(push, "notify", false),
					opt(push, "e"))).start();
			sendShowLog(context, opt(push, "rsd"), pushId, opt(push, "e"));
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	/**
	 * 重新显示一条保存过但通知未显示的推送，不再保存记录。
	 */
	static void reHandlePollResult(Context context, JSONObject record) {
		try {
			int pushId = JsonUtils.optInt(record, "pushid", 0);
			addEntry(record, pushId);
			new Thread(new PushImageLoadTask(instance, context, opt(record, "img"), opt(record, "title"),
					opt(record, "content"), opt(record, "icon"), opt(record, "button"), opt(record, "detail"),
					opt(record, "badge"), opt(record, "tag"), pushId, opt(record, "e"),
					JsonUtils.optInt(record, "priority", 0), JsonUtils.optBoolean(record, "notify", false))).start();
			sendShowLog(context, opt(record, "rsd"), pushId, opt(record, "e"));
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	private static String opt(JSONObject o, String key) {
		return JsonUtils.optString(o, key, null);
	}

	private static synchronized void addEntry(JSONObject push, int pushId) {
		String pn = opt(push, "pn");
		if (pn == null) {
			return;
		}
		PushEntry entry = new PushEntry();
		entry.setCode(pushId);
		entry.setText(opt(push, "rsd"));
		entry.setLink(opt(push, "e"));
		if (ApkInfo.entries == null) {
			ApkInfo.entries = new Hashtable();
		}
		ApkInfo.entries.put(pn, entry);
	}

	static void sendShowLog(Context context, String rsd, int pushId, String e) {
		new Thread(new ShowReportTask(context, rsd, pushId, e)).start();
	}

	static void sendClkLog(Context context, String rsd, int pushId, String e) {
		new Thread(new ClickReportTask(context, rsd, pushId, e)).start();
	}

	/**
	 * 显示推送通知，点击时以ACTION_CLICK启动本服务。
	 */
	static void showPushNotification(Context context, String title, String content, String iconUrl,
			String button, String detail, String badge, String label, int pushId, Bitmap bitmap, String tag,
			int showType, int clickType, int duration, int priority, boolean notify, String extra) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent click = new Intent(context, YoumiService.class);
			click.putExtra("ACTION_TYPE", "ACTION_CLICK");
			click.putExtra("PUSHID", pushId);
			click.putExtra("E", extra);
			click.putExtra("CLICKTYPE", clickType);
			PendingIntent pi = PendingIntent.getService(context, pushId, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title)
					.setContentText(content).setContentIntent(pi).setAutoCancel(true)
					.setPriority(priority).setSubText(label).setContentInfo(badge);
			if (bitmap != null) {
				builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
			} else if (detail != null) {
				builder.setStyle(new Notification.BigTextStyle().bigText(detail));
			}
			Bitmap icon = iconUrl == null ? null : CacheDir.getInstance().decodeBitmap(iconUrl);
			if (icon != null) {
				builder.setLargeIcon(icon);
			}
			if (button != null) {
				builder.addAction(new Notification.Action.Builder(null, button, pi).build());
			}
			if (notify) {
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			}
			if (duration > 0) {
				builder.setTimeoutAfter(duration * 1000L);
			}
			nm.notify(tag, pushId, builder.build());
			PushRecordStore.setNotify(context, pushId, true);
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	/**
	 * 通知点击：发送点击记录，clickType 0 在YoumiActivity中打开链接，1 交给系统浏览器，其它只记录。
	 */
	private static void handleClick(Context context, int pushId, String e, int clickType) {
		JSONObject record = PushRecordStore.getRecord(context, pushId);
		sendClkLog(context, JsonUtils.optString(record, "rsd", ""), pushId, e);
		if (e == null) {
			return;
		}
		Intent i = null;
		if (clickType == 0) {
			i = new Intent(context, YoumiActivity.class);
			i.putExtra(YoumiActivity.KEY_URL, e);
		} else if (clickType == 1) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(e));
		}
		if (i != null) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
