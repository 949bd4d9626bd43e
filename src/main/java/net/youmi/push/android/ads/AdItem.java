/*
 * Stores an ad's shared fields as short-keyed JSON for caching and reads them back: type, app id,
 * category, expiry time, enabled flag and optional extra text. Subclasses add their own keys
 * through packJson and unpackJson, which run inside getCacheText and restoreFrom. The cache name
 * comes from type, app id and category, so all three also act as the identity that restoreFrom
 * checks before it accepts any stored text.
 */
package net.youmi.push.android.ads;

import org.json.JSONObject;

import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.util.JsonUtils;

/**
 * 广告对象
 *
 */
public abstract class AdItem extends AdBase {
    /**
     * 描述
     */
    protected String extraData;

    /**
     * Set only by the constructor, and part of both the cache name and the identity check in
     * restoreFrom.
     */
    protected int category = 0;

    protected boolean enabled = false;

    AdItem(int adType, int appId, int category) {
        super(adType, appId);
        this.category = category;
    }

    /**
     * Hashes a text such as "AD_APP_1_2_3" for type 1, app 2, category 3; if hashing throws, the
     * unhashed "1_2_3" is returned instead.
     */
    public static String formatKey(int adType, int appId, int category) {
        try {
            return HashUtil.hash(String.format("AD_APP_%d_%d_%d", adType, appId, category));
        } catch (Throwable e) {
            return String.format("%d_%d_%d", adType, appId, category);
        }
    }

    @Override
    public String getCacheName() {
        return formatKey(this.adType, this.appId, this.category);
    }

    public void setExtraData(String desc) {
        this.extraData = desc;
    }

    protected abstract boolean packJson(JSONObject o);

    protected abstract boolean unpackJson(JSONObject o);

    /**
     * 2678400000 ms is 31 days (31 × 86400 × 1000).
     */
    @Override
    public long getLifetime() {
        // 默认一个月过期
        return 2678400000L;
    }

    @Override
    public String getCacheText() {
        try {
            JSONObject o = new JSONObject();
            o.put("a", this.adType);
            o.put("b", this.appId);
            o.put("c", this.category);
            o.put("e", this.expireTime);
            o.put("aa", this.enabled);
            if (this.extraData != null) {
                o.put("d", this.extraData);
            }
            // A subclass can veto caching: if packJson fails, no text is produced at all.
            if (packJson(o)) {
                return o.toString();
            } else {
                return null;
            }
        } catch (Throwable e) {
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
            // The current value is passed as the fallback, so only a different stored value
            // rejects the text.
            int ad = JsonUtils.optInt(o, "a", this.adType);
            if (ad != this.adType) {
                return false;
            }
            int ai = JsonUtils.optInt(o, "b", this.appId);
            if (ai != this.appId) {
                return false;
            }
            int cat = JsonUtils.optInt(o, "c", this.category);
            if (cat != this.category) {
                return false;
            }
            // The remaining fields go into locals first, so a rejected text leaves this object's
            // common fields unchanged.
            long e = JsonUtils.optLong(o, "e", this.expireTime);
            String desc = JsonUtils.optString(o, "d", this.extraData);
            boolean en = JsonUtils.optBoolean(o, "aa", this.enabled);
            // The fields are committed only after the subclass has unpacked its own keys.
            if (unpackJson(o)) {
                this.expireTime = e;
                this.extraData = desc;
                this.enabled = en;
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
