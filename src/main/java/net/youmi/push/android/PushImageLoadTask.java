/*
 * Downloads a push's picture when a network is available, writes it as a PNG to the CacheDir path
 * for its URL, then posts the notification through YoumiService.showPushNotification. The
 * notification goes out whether or not the download worked, with a null bitmap when offline or
 * when nothing was fetched. Unlike PushImageTask it uses the Context passed in and fixed display
 * values.
 */
package net.youmi.push.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.network.ImageDownloader;
import net.youmi.push.android.device.network.NetworkState;
import net.youmi.push.android.filecache.CacheDir;

class PushImageLoadTask implements Runnable {
	private final Context context;
	private final int priority;
	private final int pushId;
	final YoumiService service;
	private final boolean notify;
	private final String title;
	private final String extra;
	private final String imageUrl;
	private final String detail;
	private final String content;
	private final String tag;
	private final String button;
	private final String badge;
	private final String iconUrl;

	PushImageLoadTask(YoumiService service, Context context, String imageUrl, String title, String content, String iconUrl, String button, String detail, String badge, String tag, int pushId, String extra, int priority, boolean notify) {
		this.service = service;
		this.context = context;
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
		this.iconUrl = iconUrl;
		this.button = button;
		this.detail = detail;
		this.badge = badge;
		this.tag = tag;
		this.pushId = pushId;
		this.extra = extra;
		this.priority = priority;
		this.notify = notify;
	}

	@Override
	public void run() {
		Bitmap mBmp = null;
		// With no network the download is skipped and mBmp stays null, so the notification below
		// goes out without a picture.
		if (NetworkState.isNetworkAvailable(this.context)) {
			mBmp = ImageDownloader.downloadBitmap(this.imageUrl);
			if (mBmp != null) {
				String mImgPath = CacheDir.getInstance().getFilePath(this.imageUrl);
				Log.debug("file url :" + mImgPath);
				File mImgFile = new File(mImgPath);
				FileOutputStream mImgOutput = null;
				try {
					// createNewFile leaves an existing file in place and the stream then truncates
					// it, so a file already at that path is overwritten.
					mImgFile.createNewFile();
					mImgOutput = new FileOutputStream(mImgFile);
					// The quality argument 100 has no effect for lossless PNG.
					mBmp.compress(CompressFormat.PNG, 100, mImgOutput);
					mImgOutput.flush();
				} catch (Throwable th) {
				} finally {
					try {
						// If createNewFile or the stream constructor threw, mImgOutput is still
						// null and this close throws, which the empty catch absorbs.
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
		// Passes 4, 0, 0 where PushImageTask passes showType, clickType and duration, and "" as
		// the label it has none of; tag and extra keep their own slots.
		YoumiService.showPushNotification(this.context, this.title, this.content, this.iconUrl, this.button, this.detail, this.badge, "", this.pushId, mBmp, this.tag,  4, 0, 0, this.priority, this.notify, this.extra);
	}
}
