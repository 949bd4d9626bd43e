/*
 * Fetches a push's picture if the device is online, caches it as a PNG at the CacheDir path for
 * its URL, then posts the notification with the bitmap, or with null when offline or when the
 * download fails. Label, showType, clickType and duration pass through unchanged, and the
 * service's context serves both the network check and the notification.
 */
package net.youmi.push.android;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.network.ImageDownloader;
import net.youmi.push.android.device.network.NetworkState;
import net.youmi.push.android.filecache.CacheDir;

class PushImageTask implements Runnable {
	private final String badge;
	private final String button;
	private final int clickType;
	private final String content;
	private final String detail;
	private final int duration;
	private final String extra;
	private final String iconUrl;
	private final String imageUrl;
	private final String label;
	private final boolean notify;
	private final int priority;
	private final int pushId;
	final YoumiService service;
	private final int showType;
	private final String tag;
	private final String title;

	PushImageTask(YoumiService service, String imageUrl, String title, String content, String iconUrl, String button, String detail, String badge, String label, int pushId, String tag, int showType, int clickType, int duration, int priority, boolean notify, String extra) {
		this.service = service;
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
		this.iconUrl = iconUrl;
		this.button = button;
		this.detail = detail;
		this.badge = badge;
		this.label = label;
		this.pushId = pushId;
		this.tag = tag;
		this.showType = showType;
		this.clickType = clickType;
		this.duration = duration;
		this.priority = priority;
		this.notify = notify;
		this.extra = extra;
	}

	@Override
	public void run() {
		Bitmap mBmp = null;
		if (NetworkState.isNetworkAvailable(this.service.context)) {
			mBmp = ImageDownloader.downloadBitmap(this.imageUrl);
			if (mBmp != null) {
				String mImgPath = CacheDir.getInstance().getFilePath(this.imageUrl);
				Log.debug("file url :" + mImgPath);
				File mImgFile = new File(mImgPath);
				FileOutputStream mImgOutput = null;
				try {
					// An existing file is kept and then truncated by FileOutputStream, so the new
					// PNG replaces whatever was at that path.
					mImgFile.createNewFile();
					mImgOutput = new FileOutputStream(mImgFile);
					mBmp.compress(CompressFormat.PNG, 100, mImgOutput);
					mImgOutput.flush();
				} catch (Throwable th) {
				} finally {
					try {
						// mImgOutput is null here when file creation or opening threw; the
						// exception from close is swallowed.
						mImgOutput.close();
					} catch (Throwable th) {
					}
				}
			} else {
				Log.debug("bitmap is null!");
			}
		} else {
			Log.debug("isConnected is false!");
		}
		// Runs even when mBmp is null, so an offline device still gets the text-only notification.
		YoumiService.showPushNotification(this.service.context, this.title, this.content, this.iconUrl, this.button, this.detail, this.badge, this.label, this.pushId, mBmp,  this.tag, this.showType, this.clickType, this.duration, this.priority, this.notify, this.extra);
	}
}
