/*
 * Keeps one pending app-install session as a file in the app's private storage and resolves it
 * later on a worker thread. Static starters fill a fresh task with an action code and fields, then
 * execute it; doInBackground routes every action through a class-wide synchronized processAction,
 * so create, check and delete never overlap across tasks. A create writes an AppSession prefixed
 * with an 18-character hash check; check and delete read it back, verify the prefix, and discard
 * corrupt, expired (15 minutes) or invalid sessions. Only a check whose package name matches
 * returns the session, which onPostExecute then records, reports and cleans up.
 */
package net.youmi.push.android.install;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.youmi.push.android.ApkInfo;
import net.youmi.push.android.EventReporter;
import net.youmi.push.android.core.codec.TokenEncoder;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.StringCodec;
import net.youmi.push.android.source.AppSession;
import net.youmi.push.android.source.SourceType;
import net.youmi.push.android.util.app.EventRecorder;
import net.youmi.push.android.util.app.PackageChecker;

/**
 * The result type is the matched session, or null when there is nothing for onPostExecute to
 * handle.
 */
public class InstallSessionTask extends AsyncTask<Void, Void, AppSession> {

	/**
	 * Always the application context, set in the constructor, so the task does not keep an
	 * Activity alive.
	 */
	Context context;

	/**
	 * Package to look for; only startInstallCheck sets it, and checkSessionFile stops at once
	 * while it is null.
	 */
	String checkPackage;

	/**
	 * Holds one of the ACTION_ constants; any other value makes doInBackground return null.
	 */
	private int action; // 参照常量
	private String packageName;
	/**
	 * createSessionFile clears this when the target package is already installed.
	 */
	private String alertTips;
	private SourceType source = SourceType.SRC_UNKNOW;
	private String appName;
	private String sessionTag;
	private boolean isUpdate = false;
	/**
	 * deleteSessionFile returns false without touching the file while this is null.
	 */
	private String uninstallPackage;

	/**
	 * Set at the start of doInBackground so onPostExecute can log the elapsed time, including any
	 * wait for the class lock.
	 */
	private long startTime = 0;

	/**
	 * 检查是否安装完成
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean startInstallCheck(Context context, String packageName) {
		try {

			// A null result from trimToNull rejects the request before any task is built.
			packageName = StringCodec.trimToNull(packageName);

			if (packageName == null) {
				return false;
			}

			InstallSessionTask task = new InstallSessionTask(context,
					ACTION_CHECK_SESSION);

			task.checkPackage = packageName;

			// A new task is built on every call because an AsyncTask instance can run only once;
			// true means queued, and the outcome arrives later in onPostExecute.
			task.execute();// 在处理器中调用AsyncTask的方法

			return true;

		} catch (Throwable e) {
			try {
				// Any failure, including a null context in the constructor, is logged and reported
				// to the caller as false.
				Log.error(e);
			} catch (Throwable p) {

			}
		}
		return false;
	}

	/**
	 * 创建会话
	 * 
	 * @param context
	 * @param packageName
	 * @param appName
	 * @param alertTips
	 * @param sessionTag
	 * @param source
	 * @param isUpdate
	 * @return
	 */
	public static boolean startSession(Context context, String packageName,
			String appName, String alertTips, String sessionTag,
			SourceType source, boolean isUpdate) {
		try {
			packageName = StringCodec.trimToNull(packageName);

			if (packageName == null) {
				return false;
			}

			InstallSessionTask task = new InstallSessionTask(context,
					ACTION_CREATE_SESSION);

			task.packageName = packageName;
			task.alertTips = StringCodec.trimToNull(alertTips);
			task.appName = StringCodec.trimToNull(appName);
			task.sessionTag = StringCodec.trimToNull(sessionTag);

			// Stored as passed, so a null source replaces the SRC_UNKNOW default.
			task.source = source;

			task.isUpdate = isUpdate;

			task.execute();// 在处理器中调用AsyncTask的方法

			return true;

		} catch (Throwable e) {
			try {
				Log.error(e);
			} catch (Throwable p) {

			}
		}
		return false;
	}

	/**
	 * doInBackground accepts only these three codes.
	 */
	private final static int ACTION_CHECK_SESSION = 1;
	private final static int ACTION_CREATE_SESSION = 0;
	private final static int ACTION_DEL_SESSION = 2;

	public InstallSessionTask(Context context, int action) {
		// A null context throws here, and the starters' catch turns that into false.
		this.context = context.getApplicationContext();

		this.action = action;
	}

	@Override
	protected AppSession doInBackground(Void... params) {

		startTime = System.currentTimeMillis();

		try {
			Log.trace("1111111");
			if (this.action == ACTION_CHECK_SESSION
					|| this.action == ACTION_CREATE_SESSION
					|| this.action == ACTION_DEL_SESSION) {
				Log.trace("22222");
				// Only the check action can yield a non-null session; create and delete always
				// come back null, so onPostExecute does nothing for them.
				AppSession session = processAction(this);
				if (session == null) {
					return null;
				}

				Log.trace("33333");

				// 发到主线程去
				return session;
			} else {
				return null;
			}

		} catch (Throwable e) {
			// Any failure becomes a null result, which onPostExecute treats as nothing to handle.
			return null;
		}
	}

	/**
	 * Static synchronized locks the class, so reads, writes and deletes of the session file from
	 * different tasks run one at a time.
	 */
	private static synchronized AppSession processAction(InstallSessionTask task) {

		try {

			Log.debug("aaaa");

			if (task == null) {
				return null;
			}

			Log.debug("bbbbb");
			switch (task.action) {
			case ACTION_CREATE_SESSION: {
				Log.debug("ccccc");
				// The create outcome is only logged; the task result stays null either way.
				if (createSessionFile(task)) {
					Log.debug("ddddd");
					try {
						Log.debug("create app session success");
					} catch (Throwable e) {

					}
				} else {
					Log.debug("eeeeee");
					try {
						Log.debug("create app session failed");
					} catch (Throwable e) {

					}
				}
			}
				break;
			case ACTION_CHECK_SESSION: {
				Log.debug("fffff");
				// The one branch whose result reaches onPostExecute.
				return checkSessionFile(task);
			}
			case ACTION_DEL_SESSION: {
				if (deleteSessionFile(task)) {
					Log.debug("gggggg");
					try {
						Log.debug("del app install session success");
					} catch (Throwable e) {

					}
				} else {
					Log.debug("hhhhhhh");
					try {
						Log.debug("del app install session failed");
					} catch (Throwable e) {

					}
				}
			}
				break;
			default: {
				Log.debug("iiiiiii");
				try {
					Log.debug("unknow action");
				} catch (Throwable e) {

				}
			}
				break;
			}
		} catch (Throwable e) {

		}

		return null;
	}

	private static boolean createSessionFile(InstallSessionTask task) {
		try {
			if (task == null) {
				return false;
			}

			Context context = task.context;

			if (task.action != ACTION_CREATE_SESSION) {
				try {
					Log.debug("-rgial:action is not ACTION_CREATE_SESSION");
				} catch (Throwable e) {

				}
				return false;
			}

			try {
				Log.debug("-rgial:进行创建文件会话操作");
			} catch (Throwable e) {
			}

			// An already-installed package may be an update, so the session is stored without
			// alert tips.
			if (PackageChecker.isInstalled(context, task.packageName)) {
				try {
					Log.debug("-rgial:目标app已经安装过，可能为升级，将alertTips置为null");
				} catch (Throwable e) {
				}
				task.alertTips = null;
			}

			AppSession session = AppSession.create(task.packageName, task.alertTips,
					task.appName, task.sessionTag, task.source, task.isUpdate);

			// Invalid parameters stop here, before any file is replaced.
			if (!session.isParamsOK()) {
				try {
					Log.debug("-rgial: error :obj.isParamsOK==false");
				} catch (Throwable e) {
				}
				return false;
			}

			// The second argument comes from buildSessionFileName, the same value that deserialize
			// receives in the check and delete paths.
			String objSerializeString = AppSession.serialize(session,
					buildSessionFileName(context));

			String realFileName = "";

			try {
				// Earlier session data is removed first, so a new session replaces the previous
				// one; a failed delete is ignored.
				context.deleteFile(realFileName);
			} catch (Throwable r) {

			}

			if (writeSession(context, realFileName, objSerializeString)) {
				try {
					Log.debug("-rgial:save to file success");
				} catch (Throwable e) {
				}
				return true;
			} else {
				try {
					Log.debug("-rgial:save to file failed");
				} catch (Throwable e) {
				}
				return false;
			}

		} catch (Throwable e) {
			try {
				Log.error(e);
			} catch (Throwable p) {

			}
		}
		return false;
	}

	/**
	 * 是否应该删除一个安装会话<br>
	 * 
	 * 如果文件存在，而且安装会话已经超时了，则删除<br>
	 * 如果文件存在，而且安装会话合法、未超时，则只在包名匹配时删除
	 * 
	 * @param task
	 * @return
	 */
	private static boolean deleteSessionFile(InstallSessionTask task) {
		try {

			// A null task throws here and is caught, giving false.
			Context context = task.context;

			if (task.uninstallPackage == null) {
				return false;
			}

			String realFileName = "";

			String fileName = buildSessionFileName(context);

			File file = context.getFileStreamPath(realFileName);

			// No file means nothing to remove, which counts as success.
			if (!file.exists()) {
				try {
					Log.debug("-rgial:file is not exists，会话不存在，不需要删除:"
							+ file.getPath());
				} catch (Throwable e) {

				}
				return true;
			} else {
				try {
					Log.debug("-rgial:file is exists:" + file.getPath());
				} catch (Throwable e) {

				}
			}

			// Null means the file could not be read or its hash prefix did not match, so the file
			// is treated as corrupt and removed.
			String objString = readSession(file);

			if (objString == null) {
				try {
					Log.debug("-rgial:从文件中读取字符串失败，删除文件!");
				} catch (Throwable e) {

				}

				file.delete();
				return true;
			}

			AppSession session = AppSession.deserialize(objString, fileName);

			if (session == null) {
				try {
					Log.debug("");
				} catch (Throwable e) {

				}

				file.delete();
				return true;
			}

			try {
				Log.debug("-rgial:序列化Object成功,准备检查是否超时");
			} catch (Throwable e) {

			}

			// 15 * 60 * 1000 = 900,000 ms, i.e. fifteen minutes; expired sessions are removed
			// whatever their package.
			if (session.isTimeout(15 * 60 * 1000)) {
				try {
					Log.debug("-rgial:超时，准备删除文件");
				} catch (Throwable e) {

				}
				file.delete();
				return true;
			} else {
				try {
					Log.debug("-rgial:未超时，检查参数是否合法");
				} catch (Throwable e) {

				}
				// 未超时，检查参数是否合法
				if (!session.isParamsOK()) {
					// 非法参数直接删除
					try {
						Log.debug("-rgial:参数不合法，准备删除文件");
					} catch (Throwable e) {

					}
					file.delete();
					return true;
				} else {
					try {
						Log.debug("-rgial:参数合法，准备检查是否要进行删除的目标包名");
					} catch (Throwable e) {

					}
					// A valid session for another package is kept yet still returns true, so true
					// means nothing more to do rather than file deleted.
					if (session.getPackageName().equals(task.uninstallPackage)) {
						try {
							Log.debug("-rgial:当前会话与目标包名匹配，准备删除文件:" + session.getPackageName() + "=="
									+ task.uninstallPackage);
						} catch (Throwable e) {

						}
						file.delete();
						return true;
					} else {
						try {
							Log.debug("-rgial:当前会话与目标包名不匹配,取消操作:" + session.getPackageName() + "!="
									+ task.uninstallPackage);
						} catch (Throwable e) {

						}
						return true;
					}
				}
			}

		} catch (Throwable e) {
			try {
				Log.error(e);
			} catch (Throwable p) {

			}
		}

		return false;
	}

	/**
	 * 检查是否有安装会话<br>
	 * 
	 * 如果文件存在，而且安装会话已经超时了，则删除<br>
	 * 如果文件存在，而且安装会话合法、未超时且包名匹配，则返回该会话并删除文件
	 * 
	 * @param task
	 * @return
	 */
	private static AppSession checkSessionFile(InstallSessionTask task) {
		// Becomes true only on the matched return; every other return or exception leaves it false
		// for the finally block.
		boolean isSuccess = false;
		try {
			try {

				Log.trace("!!!!!");
				if (task.checkPackage == null) {
					try {
						Log.debug("-rgial:param err:to check pn==null");
					} catch (Throwable e) {

					}
					return null;
				}

				Log.trace("@@@@@@@");

				Context context = task.context;

				String realFileName = "";
				String fileName = buildSessionFileName(context);

				File file = context.getFileStreamPath(realFileName);

				if (!file.exists()) {
					try {
						Log.debug("-rgial:file is not exists:" + file.getPath());
					} catch (Throwable e) {

					}
					return null;
				} else {
					Log.trace("########");
					try {
						Log.debug("-rgial:file is exists:" + file.getPath());
					} catch (Throwable e) {

					}
				}

				String objString = readSession(file);

				if (objString == null) {
					try {
						Log.debug("-rgial:get string from file is null:"
								+ file.getPath());
					} catch (Throwable e) {

					}
					// An unreadable or tampered file is removed and no session is returned.
					file.delete();
					return null;
				} else {
					Log.trace("$$$$$$$$$$$$");
				}

				AppSession session = AppSession.deserialize(objString, fileName);

				if (session == null) {
					try {
						Log.debug("");
					} catch (Throwable e) {

					}
					file.delete();
					return null;
				} else {
					Log.trace("%%%%%%%%%%%5");
				}

				try {
					Log.debug("-rgial:序列化Object成功,准备检查是否超时");
				} catch (Throwable e) {

				}
				Log.trace("^^^^^^^^^^^^^");
				// 不能超时15分钟，如果超时了则删除文件!
				if (session.isTimeout(15 * 60 * 1000)) {
					try {
						Log.debug("-rgial:超时，准备删除文件");
					} catch (Throwable e) {

					}
					file.delete();
					return null;
				} else {
					try {
						Log.debug("-rgial:未超时，检查参数是否合法");
					} catch (Throwable e) {

					}
					Log.trace("!obj.isParamsOK!");
					// 未超时，检查参数是否合法
					if (!session.isParamsOK()) {
						// 非法参数直接删除
						try {
							Log.debug("-rgial:参数不合法，准备删除文件");
						} catch (Throwable e) {

						}
						file.delete();
						return null;
					} else {
						try {
							Log.debug("-rgial:参数合法，准备检查是否已经安装");
						} catch (Throwable e) {

						}

						// On a match the file is deleted before returning, so a session is handed
						// out once; a failed delete is only logged and the session is still
						// returned.
						if (session.getPackageName().equals(task.checkPackage)) {
							Log.trace("");
							try {
								Log.debug(
										"-rgial:要检查的App包名为[%s]，而会话中的包名为[%s]，符合,返回结果",
										task.checkPackage, session.getPackageName());
							} catch (Throwable e) {

							}

							try {
								Log.trace("删除文件会话!");
								if (file.delete()) {
									try {
										Log.debug("-rgial:已经删除文件");
									} catch (Throwable e) {

									}
								} else {
									try {
										Log.debug("-rgial:删除文件失败");
									} catch (Throwable e) {

									}
								}
							} catch (Throwable e) {
								try {
									Log.error(e);
								} catch (Throwable p) {

								}
							}

							isSuccess = true;
							return session;
						} else {
							try {
								Log.debug(
										"-rgial:要检查的App包名为[%s]，而会话中的包名为[%s]，不符合,取消操作:",
										task.checkPackage, session.getPackageName());
							} catch (Throwable e) {

							}

							// A session for a different package is left on disk for a later check.
							return null;
						}

					}
				}
			} catch (Throwable e) {
				try {
					Log.error(e);
				} catch (Throwable p) {

				}
			}
		}finally {
			// Runs on every outcome except a match, including the early null-checkPackage return
			// and caught exceptions.
			try {
				Log.trace("finall!!!!");
				if (!isSuccess) {

					Log.trace("!isSuccess!!!!");
					SessionCleaner cleaner = new SessionCleaner(task);
					// The cleaner runs on its own thread, so the synchronized caller does not wait
					// for it.
					new Thread(cleaner).start();
				}
			}catch(Throwable e){

			}
		}
		return null;
	}

	/**
	 * Derives a per-app value from the host package name: hash it, hash the result again, keep
	 * characters 6 to 23 (18 of them) and encode them; a null package name or any exception yields
	 * an empty string.
	 */
	private static String buildSessionFileName(Context context) {

		try {
			String packageName = context.getPackageName();

			if (packageName == null) {
				return "";
			}

			String fileNameMd5 = HashUtil.hash(packageName);

			fileNameMd5 = HashUtil.hash(fileNameMd5 + "");

			// substring(6, 24) needs a hash of at least 24 characters, otherwise the catch returns
			// empty.
			return TokenEncoder.hexToCustomBase64(fileNameMd5
					.substring(6, 24));

		} catch (Throwable e) {

		}

		return "";
	}

	/**
	 * Reads the single writeUTF string written by writeSession and returns its payload only if the
	 * stored 18-character prefix equals characters 6 to 23 of the payload's recomputed hash.
	 */
	private static String readSession(File file) {

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);

			String plainString = ois.readUTF();

			try {
				Log.debug("-rgial:读取的字符串长度:" + plainString.length());
			} catch (Throwable e) {

			}

			// A stored string shorter than 18 characters throws here and ends as null through the
			// catch.
			String md5Header = plainString.substring(0, 18);

			try {
				Log.debug("" + md5Header);
			} catch (Throwable e) {

			}

			String toDecodeString = plainString.substring(18);

			try {
				Log.debug("-rgial:toDecodeString:" + toDecodeString);
			} catch (Throwable e) {

			}

			String realMd5 = HashUtil.hash(toDecodeString);

			realMd5 = realMd5.substring(6, 24);

			if (md5Header.equals(realMd5)) {
				try {
					Log.debug("-rgial:md5校验成功，下一步进行序列化");
				} catch (Throwable q) {

				}
				return toDecodeString;
			} else {
				try {
					Log.debug("");
				} catch (Throwable q) {

				}
				return null;
			}

		} catch (Throwable e) {
			try {
				Log.error(e);
			} catch (Throwable p) {

			}
		} finally {
			try {
				// Closing the object stream also closes the file stream; the second close is a
				// harmless extra.
				if (ois != null) {
					ois.close();
				}
			} catch (Throwable e) {

			}

			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Throwable e) {

			}

		}

		return null;

	}

	/**
	 * 输出会话
	 * 
	 * @param context
	 * @param fileName
	 * @param objStr
	 * @return
	 */
	private static boolean writeSession(Context context, String fileName, String objStr) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			if (fileName == null) {
				return false;
			}

			if (objStr == null) {
				return false;
			}

			// 设置md5校验
			String md5 = HashUtil.hash(objStr);
			// The 18-character prefix must line up with readSession's substring(0, 18) split.
			objStr = md5.substring(6, 24) + "" + objStr;

			// MODE_PRIVATE creates or truncates the file in the app's own files directory.
			fos = context
					.openFileOutput(fileName, Context.MODE_PRIVATE);

			oos = new ObjectOutputStream(fos);

			// writeUTF throws if the encoded string exceeds 65,535 bytes, which the catch turns
			// into false.
			oos.writeUTF(objStr);
			oos.flush();

		} catch (Throwable e) {

			try {
				Log.error(e);
			} catch (Throwable t) {

			}

			return false;
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Throwable e) {

			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Throwable e) {

			}
		}
		// Reached only when writing and flushing threw nothing.
		return true;
	}

	@Override
	protected void onPostExecute(AppSession session) {
		// Runs on the UI thread with the result of doInBackground.
		super.onPostExecute(session);

		try {
			long costTime = System.currentTimeMillis() - startTime;
			Log.trace("TimeCounter", "花费时间:[%d]毫秒", costTime);
		} catch (Throwable e) {

		}

		try {
			try {
				Log.debug("开始处理AppInstallSession");
			} catch (Throwable e) {

			}

			if (session == null) {
				try {
					Log.debug("没有可以处理的AppInstallSession");
				} catch (Throwable e) {

				}
				return;
			}

			// 正式的逻辑处理
			try {
				Log.debug("正式处理AppInstallSession:%s", session.getPackageName());
			} catch (Throwable e) {

			}

			// ----------------------------------------------
			// 一、统计安装
			Log.debug("处理安装的事件记录和事件统计，与效果记录无关");
			// ----------------------------------------------

			try {
				// The handler runs on a separate thread alongside the rest of this method.
				SessionHandler sessionHandler = new SessionHandler(this, session);

				new Thread(sessionHandler).start();
			} catch (Throwable r) {

				try {
					Log.error(r);
				} catch (Throwable e) {

				}

			}

			// ----------------------------------------------
			Log.trace("");
			// 如果安装了，根据会话进行校验和事件记录
			if (session.isInstalled()) {
				// For installed sessions, the install is recorded and reported using the ApkInfo
				// values for that package; the literal 4 is passed to report as given.
				Log.trace("");
				EventRecorder.onInstallChecked(context, session.getPackageName());

				String packageName = session.getPackageName();
				String rsd = ApkInfo.getText(packageName);
				String eParam = ApkInfo.getLink(packageName);
				int pushId = ApkInfo.getCode(packageName);

				EventReporter.report(context, rsd, pushId,
						eParam, 4);

			}

			Log.trace("");

			// ----------------------------------------------
			try {
				Log.debug("");
			} catch (Throwable e) {

			}

			try {
				// A failure here is only logged, so session-finished recording and APK removal
				// still run.
				session.release();
			} catch (Throwable p) {

				try {
					Log.error(p);
				} catch (Throwable q) {

				}

			}

			EventRecorder.onSessionFinished(context, session.getPackageName());
			// ----------------------------------------------

			if (session.getApkFileName() != null) {

				try {
					Log.debug("准备删除APK文件:%s[%d]", session.getApkFileName(),
							System.currentTimeMillis());
				} catch (Throwable e) {

				}
				// deleteFile resolves the name inside the app's private files directory; a failure
				// is only logged.
				boolean isSucess = context.deleteFile(session.getApkFileName());

				if (isSucess) {
					try {
						Log.debug("删除APK文件成功:%s[%d]", session.getApkFileName(),
								System.currentTimeMillis());
					} catch (Throwable e) {

					}
				} else {
					try {
						Log.debug("删除APK文件失败:%s[%d]", session.getApkFileName(),
								System.currentTimeMillis());
					} catch (Throwable e) {

					}
				}
			}

		} catch (Throwable e) {

		}

	}

}
