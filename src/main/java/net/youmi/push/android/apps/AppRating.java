/*
 * Holds an app's average rating text, download count and update time, with a formatted string for
 * logging.
 */
package net.youmi.push.android.apps;

/**
 * 评级打分
 * 
 * 
 */
public final class AppRating {
	private long updateTime;

	private long downloads = 0;

	/**
	 * 应用的平均评级
	 */
	private String averageRating;

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(long time) {
		this.updateTime = time;
	}

	public void setDownloads(long downloads) {
		this.downloads = downloads;
	}

	public long getDownloads() {
		return this.downloads;
	}

	public String getAverageRating() {
		return this.averageRating;
	}

	public void setAverageRating(String rate) {
		this.averageRating = rate;
	}

	/**
	 * If formatting throws, Object's own string is returned instead.
	 */
	@Override
	public String toString() {
		try {
			return String.format(
					"AverageRating:[%s],Downloads:[%d],Update:[%d]",
					this.averageRating, this.downloads, this.updateTime);
		} catch (Throwable e) {
			return super.toString();
		}
	}
}
