/*
 * Holds shared analytics constants: the storefront prefix placed in every state's context data, a
 * null placeholder for content levels, and two enums that map flow outcomes and network kinds to
 * the strings sent as context values.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

class AaConstants {
	public static final String STOREFRONT;

	public static final String NULL_VALUE;

	static {
		STOREFRONT = AnalyticsUtil.joinColon("android", "ssolib");

		// Each begin method in AaFlow passes this as contentLevel2.
		NULL_VALUE = null;
	}

	public enum FlowEndReason {
		SUCCESS("SUCCESS"),
		CANCEL("CANCEL"),
		FAILURE("FAILURE");

		private final String mAnalyticsValue;
		private FlowEndReason(String analyticsValue) {
			this.mAnalyticsValue = analyticsValue;
		}
		public String getAnalyticsValue() {
			return this.mAnalyticsValue;
		}
	}

	public enum NetworkType {
		UNKNOWN("UNKNOWN"),
		DISCONNECTED("DISCONNECTED"),
		WIFI("WIFI"),
		MOBILE("MOBILE"),
		ETHERNET("ETHERNET");

		private final String mAnalyticsValue;
		private NetworkType(String analyticsValue) {
			this.mAnalyticsValue = analyticsValue;
		}
		public String getAnalyticsValue() {
			return this.mAnalyticsValue;
		}
	}
}
