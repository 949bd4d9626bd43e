/*
 * Cacheable record of one app, identified by its package name. It holds the label, comment count,
 * description, downloads, file size, score, source, installed flag and a timestamp. getCacheText
 * writes these as short-keyed JSON, and getCacheName hashes the package name. restoreFrom reads a
 * stored text back into the same object, passing each current value as the fallback. Source is
 * stored as its int code and mapped back through SourceType.
 */
package net.youmi.push.android.apps;

import org.json.JSONObject;

import net.youmi.push.android.callback.ResourceInfo;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.source.SourceType;

/**
 * 应用信息
 *
 */
public class AppItem implements ResourceInfo {
    /**
     * 包名
     */
    private String packageName;

    /**
     * 应用名称
     */
    private String label;

    /**
     * 评论数
     */
    private int count = 0;

    /**
     * 应用描述
     */
    private String desc;

    /**
     * 下载量,大于0有效
     */
    private long downloads = 0;

    /**
     * 文件大小
     */
    private long fileSize = 0;

    /**
     * 评分
     */
    private long score = 0;

    /**
     * 来源
     */
    private SourceType source = SourceType.SRC_UNKNOW;

    /**
     * Has no setter; its value comes only from key "j" in restoreFrom.
     */
    private boolean installed = false;

    /**
     * Has no setter; it is only read from "g" in restoreFrom().
     */
    private long timestamp;

    /**
     * 包名
     */
    public AppItem(String packageName) {
        // A null name makes getCacheText and getCacheName return null.
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getDownloads() {
        return this.downloads;
    }

    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSource(SourceType source) {
        this.source = source;
    }

    public long getScore() {
        return this.score;
    }

    /**
     * Returns null without a package name. Non-positive numbers and a null label or desc are left
     * out, so restoreFrom() keeps the current value for them. "j" and "i" are always written.
     */
    @Override
    public String getCacheText() {
        try {
            if (this.packageName == null)
                return null;
            JSONObject o = new JSONObject();
            o.put("a", this.packageName);
            if (this.label != null)
                o.put("b", this.label);
            if (this.downloads > 0) {
                o.put("e", this.downloads);
            }
            if (this.fileSize > 0)
                o.put("f", this.fileSize);
            if (this.score > 0)
                o.put("h", this.score);
            if (this.timestamp > 0) {
                o.put("g", this.timestamp);
            }
            if (this.count > 0)
                o.put("c", this.count);
            if (this.desc != null) {
                o.put("d", this.desc);
            }
            o.put("j", this.installed);
            // SRC_UNKNOW is written as -1, which fromCode maps back to SRC_UNKNOW.
            o.put("i", this.source.getCode());
            return o.toString();
        } catch (Throwable e) {
            try {
                // Logging sits in its own try, so a failure there cannot escape; the method still
                // returns null.
                Log.error(e);
            } catch (Throwable e1) {
            }
            return null;
        }
    }

    @Override
    public boolean restoreFrom(String json) {
        try {
            if (json == null)
                return false;
            JSONObject o = JsonUtils.parseJson(json);
            if (o == null)
                return false;
            // The package name is required: null is the fallback, so a text without "a" is
            // rejected before any field changes.
            String pkg = JsonUtils.optString(o, "a", null);
            if (pkg == null)
                return false;
            // Unlike AdItem, the stored name is not compared with the current one; it simply
            // replaces it.
            this.packageName = pkg;
            // Each remaining field is assigned at once, so an exception partway leaves the earlier
            // fields already changed even though false is returned.
            this.label = JsonUtils.optString(o, "b", this.label);
            this.downloads = JsonUtils.optLong(o, "e", this.downloads);
            this.fileSize = JsonUtils.optLong(o, "f", this.fileSize);
            this.timestamp = JsonUtils.optLong(o, "g", this.timestamp);
            this.score = JsonUtils.optLong(o, "h", this.score);
            this.count = JsonUtils.optInt(o, "c", this.count);
            this.desc = JsonUtils.optString(o, "d", this.desc);
            this.installed = JsonUtils.optBoolean(o, "j", this.installed);
            // Any code outside 0 to 3 becomes SRC_UNKNOW.
            this.source = SourceType
                    .fromCode(JsonUtils.optInt(o, "i", this.source.getCode()));
            return true;
        } catch (Throwable e) {
            try {
                Log.error(e);
            } catch (Throwable e1) {
            }
            return false;
        }
    }

    @Override
    public long getLifetime() {
        // A fixed -1, where AdItem returns a positive period.
        return -1;
    }

    @Override
    public String getCacheName() {
        if (this.packageName != null) {
            // The name is the hash of the package name, so two records with the same package share
            // a name.
            return HashUtil.hash(this.packageName);
        } else {
            return null;
        }
    }
}
