/*
 * Fetches and installs one resource in an AsyncTask. doInBackground checks the context, the
 * network and appInfo, then stops with state 3 if the loader already has the final file. Otherwise
 * it gets a CacheFile, tries to install a copy that already exists, and downloads only when there
 * is none or installing it fails. During the download TaskFactory calls back into notifyStatus.
 * The result code then goes through applyState, which installs the file on 0. Both progress
 * updates and the end of the task pass an int state through dispatch to the ProgressCallback, and
 * the running flag is true only while doInBackground is working.
 */
package net.youmi.push.android.install;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import net.youmi.push.android.callback.FileStore;
import net.youmi.push.android.callback.IntStatusCallback;
import net.youmi.push.android.callback.ProgressCallback;
import net.youmi.push.android.device.network.NetworkState;
import net.youmi.push.android.device.network.TaskFactory;
import net.youmi.push.android.source.CacheFile;
import net.youmi.push.android.source.Identity;

/**
 * Downloads and installs one resource off the UI thread. Each publishProgress carries the state
 * to dispatch on the UI thread, and the state field's last value is dispatched once more when the
 * task ends.
 */
public class InstallTask extends AsyncTask<Void, Integer, Void> implements
		IntStatusCallback {

	private long startTime;
	// 状态：0 完成，1 开始，2 下载中，3 已缓存，其它为错误码（如 4 无文件，5 无网络，7 失败）
	private int state;
	private Context context;
	private Identity appInfo;
	private FileStore loader;
	private ProgressCallback listener;

	private int progress;
	private int total;
	private long updateTime;
	private File file;

	private String resourceKey;
	private boolean running = false;

	public InstallTask(Context context, Identity appInfo, FileStore loader,
			ProgressCallback listener) {
		this.startTime = 0;
		this.progress = 0;
		this.total = 0;
		this.updateTime = 0;
		// -1 means no result has been chosen yet.
		this.state = -1;

		this.context = context;
		this.appInfo = appInfo;
		// loader must not be null, because its getKey is called at once to build resourceKey.
		this.loader = loader;
		this.listener = listener;

		// 创建资源标识符
		this.resourceKey = this.loader.getKey(this.appInfo);
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
		try 
		{
			this.startTime = System.currentTimeMillis();
			this.running = true;

			// 1. 验证运行环境
			//
			// 验证context 对象
			if (context == null) {
				state = 7;
				this.running = false;
				return null;
			}

			// 验证网络是否可用
			if (!NetworkState.isNetworkAvailable(context)) {
				state = 5;
				this.running = false;
				return null;
			}

			// 验证appInfo 对象
			if (appInfo == null) {
				state = 7;
				this.running = false;
				return null;
			}

			if (!loader.isValid(appInfo)) {
				state = 7;
				this.running = false;
				return null;
			}

			// 2. 判断缓存情况
			//
			// 判断该资源是否已经缓存到本地
			File f = loader.getFile(context, appInfo);
			// A non-null file means the resource is already at its final place, so nothing is
			// downloaded and state 3 leads to notifyFinishedFile.
			if (f != null) {
				state = 3;
				this.file = f;
				this.running = false;
				return null;
			}

			// 3. 开始后台下载任务
			//
			// 取得APK文件到本地需要的信息
			CacheFile cf = loader.loadFileInfo(context, appInfo);
			if (cf == null) {
				state = 4;
				this.running = false;
				return null;
			}

			// 说明文件已经存在，先尝试安装
			if (cf.exists()) {
				// When this returns true, state keeps the value installFile set: 0 if the move
				// worked, 4 if not.
				if (installFile(cf.getFile())) {
					// 安装成功
					this.running = false;
					return null;
				} else {
					// 将文件安装不成功，需要重新下载
					state = 1;
					// 开始工作
					publishProgress(state);
					// 下载任务
					int code = TaskFactory.download(context,
							this.resourceKey,
							cf,
							appInfo.getKey(),
							this,
							5);

					// The download's code becomes the final state; only 0 goes on to installation,
					// and any other code is dispatched as it is.
					applyState(code, cf.getFile());
					this.running = false;
					return null;
				}
			} else {
				// 不存在则需要重新下载
				state = 1;
				// 开始工作
				publishProgress(state);
				// 执行下载任务
				int code = TaskFactory.download(context,
						this.resourceKey,
						cf,
						appInfo.getKey(),
						this,
						5);
				applyState(code, cf.getFile());

				this.running = false;
				return null;
			}

		} catch (Throwable t) {
			this.running = false;
			// Any exception in the steps above ends the task with failure code 7.
			this.state = 7;
		}
		this.running = false;
		return null;
	}

	/**
	 * 重载AsyncTask 的方法onProgressUpdate，在调用publishProgress 后执行，参数为发布时的状态
	 */
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate(values);
		// Uses the published value, not the field, so each update reports the state as it was when
		// it was published, even if the background thread has changed it since.
		this.dispatch(values[0]);
	}

	/**
	 * 重载AsyncTask 的方法onPostExecute，在任务结束后，调用此方法，参数不起作用
	 */
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		// The last state set in the background decides the final callback: complete, file ready,
		// or an error.
		this.dispatch(this.state);
	}

	/**
	 * 处理下载结果，成功时安装文件
	 */
	private boolean applyState(int state, File f) 
	{
		try 
		{
			this.state = state;
			switch (state) {
			// 成功
			case 0:
				// 安装文件
				if (installFile(f)) {
					return true;
				} else {
					// installFile returned false because verification failed or something threw,
					// so the download's 0 is replaced by 7.
					this.state = 7;
				}
				break;
			}

		} catch (Throwable t) 
		{
		}
		return false;
	}

	/**
	 * 内部方法，负责安装文件，校验后储存文件到最终位置
	 */
	private boolean installFile(File f) 
	{
		// Returns true whenever verifyFile passes and nothing throws, even if the move fails and
		// state becomes 4.
		try 
		{
			if (!loader.verifyFile(context, f, appInfo)) {
				return false;
			}

			// 保存文件
			File targetFile = loader.moveFile(context, f, appInfo);
			// The moved file must exist on disk; otherwise the result is 4 even though
			// verification passed.
			if (targetFile != null && targetFile.exists()) {
				// 更新文件对象
				this.file = targetFile;
				state = 0;
			} else {
				state = 4;
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * 进行状态分发
	 */
	private void dispatch(int state) 
	{
		try 
		{
			switch (state) 
			{
			case 1:
				notifyStart();
				break;
			case 0:
				notifyComplete();
				break;
			case 2:
				notifyProgress();
				break;
			case 3:
				notifyFileReady();
				break;
			default:
				// Covers -1, 4, 5, 7 and any other code returned by the download.
				notifyError(state);
			}
		} catch (Throwable t) 
		{
		}
	}

	/**
	 * 通知变更进度
	 */
	private void notifyProgress() {
		try {
			if (listener == null)
				return;
			listener.notifyProgressDetail(this.resourceKey, progress, total);
		} catch (Throwable t) {
		}
	}

	/**
	 * 任务开始的回调
	 */
	private void notifyStart() {
		try {
			if (listener == null)
				return;
			// 设置开始时间
			this.updateTime = System.currentTimeMillis();
			listener.notifyStarted(this.resourceKey);
		} catch (Throwable t) {
		}
	}

	/**
	 * 通知安装文件准备了。
	 */
	private void notifyFileReady() 
	{
		try {
			if (listener == null)
				return;
			listener.notifyFinishedFile(this.resourceKey, this.file);
		} catch (Throwable t) 
		{
		}
	}

	/**
	 * 通知完成
	 */
	private void notifyComplete() 
	{
		try 
		{
			if (listener == null)
				return;
			// updateTime was set when notifyStart ran, or is 0 when state 1 was never published.
			listener.notifyFinishedWithSize(this.resourceKey, this.file,
					this.updateTime);
		} catch (Throwable t) {
		}
	}

	/**
	 * 通知错误
	 */
	private void notifyError(int state) 
	{
		try 
		{
			if (listener == null)
				return;
			listener.notifyFailed(this.resourceKey, state,
					this.updateTime);
		} catch (Throwable t) {
		}
	}

	/**
	 * 当前线程是否在工作
	 */
	public boolean isRunning() {
		return this.running;
	}

	/**
	 * 当下载线程状态变更时，通知变更进度
	 */
	@Override
	public void notifyStatus(String key, int progress, int total) 
	{
		try {
			// 通知工作状态
			this.progress = progress;
			this.total = total;
			// Sets state to 2 for the UI update; applyState, or the catch in doInBackground,
			// replaces it afterwards, so 2 is not the final state dispatched.
			this.state = 2;
			publishProgress(state);
		} catch (Throwable t) {
		}
	}
}
