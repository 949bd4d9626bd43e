/*
 * Holds an apk's update details: version code, download url, md5, byte size and update time. It
 * also builds a readable size and a one-line debug string.
 */
package net.youmi.push.android.apps;

import java.text.DecimalFormat;

/**
 * apk更新信息
 *
 */
public final class ApkInfo {
    private long updateTime = 0;

    /**
     * 版本
     */
    private int versionCode = 0;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 完整性检查
     */
    private String md5;

    private int size = 0;

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int code) {
        this.versionCode = code;
    }


    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Returns null when size is 0 or below. Otherwise it scales in steps of 1024 with at most two
     * decimals: 500 gives "500B", 1536 gives "1.5K" and 3145728 gives "3M".
     */
    public String getFormattedSize() {
        if (this.size <= 0)
            return null;
        try {
            // A float keeps the fraction in the divisions below.
            float bytes = this.size;
            if (bytes >= 1024 * 1024) {
                DecimalFormat df = new DecimalFormat("###.##");
                return String.format("%sM", df.format(bytes / (1024 * 1024)));
            } else if (bytes >= 1024) {
                DecimalFormat kdf = new DecimalFormat("###.##");
                return String.format("%sK", kdf.format(bytes / 1024));
            }
        } catch (Throwable e) {
        }
        // Reached for sizes under 1024, and also when formatting above throws.
        return String.format("%dB", this.size);
    }

    public void setSize(int len) {
        this.size = len;
    }

    @Override
    public String toString() {
        try {
            return String.format(
                    "URL:[%s],MD5:[%s],VersionCode:[%d],Size:[%d],Update:[%d]",
                    this.url, this.md5, this.versionCode, this.size,
                    this.updateTime);
        } catch (Throwable e) {
            // Falls back to Object's form if formatting fails.
            return super.toString();
        }
    }
}
