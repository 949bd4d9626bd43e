package net.youmi.push.android.ads;

import net.youmi.push.android.callback.ResourceInfo;

/**
 * 广告
 *
 */
public abstract class AdBase implements ResourceInfo {

    protected long expireTime;

    protected int adType;

    protected int appId;

    /**
     * expireTime starts at 0 and is only filled from stored JSON in AdItem.restoreFrom().
     */
    AdBase(int adType, int appId) {
        this.adType = adType;
        this.appId = appId;
    }
}
