/*
 * Lists where an app came from, and maps each kind to an int code and back for storage.
 */
package net.youmi.push.android.source;

/**
 * 来源类型
 * 
 * 
 */
public enum SourceType {
	/**
	 * 应用体验
	 */
	SRC_OFFER_APP_EXPERIENCE,

	SRC_OFFER_APP_SIGIN,

	/**
	 * 应用推荐
	 */
	SRC_APP_RECOMMEND,

	SRC_APP_EXCHANGE,

	/**
	 * 未知来源
	 */
	SRC_UNKNOW;

	public int getCode() {
		switch (this) {
		case SRC_OFFER_APP_EXPERIENCE:
			return 0;
		case SRC_OFFER_APP_SIGIN:
			return 1;
		case SRC_APP_RECOMMEND:
			return 2;
		case SRC_APP_EXCHANGE:
			return 3;
		// Only SRC_UNKNOW reaches here, giving -1.
		default:
			return -1;
		}
	}

	public static SourceType fromCode(int code) {
		switch (code) {
		case 0:
			return SRC_OFFER_APP_EXPERIENCE;
		case 1:
			return SRC_OFFER_APP_SIGIN;
		case 2:
			return SRC_APP_RECOMMEND;
		case 3:
			return SRC_APP_EXCHANGE;
		// Any unlisted code, including -1, gives SRC_UNKNOW, so all five constants survive a round
		// trip.
		default:
			return SRC_UNKNOW;
		}
	}
}
