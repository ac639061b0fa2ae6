/*
 * Static helpers for analytics: a clamped elapsed-time value, fixed-width hex strings,
 * colon-joined keys and copying a Bundle into a map.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

class AnalyticsUtil {

	/**
	 * Clamps to 0..Integer.MAX_VALUE. A clock set backwards gives 0, and a duration over
	 * Integer.MAX_VALUE ms (about 24.8 days) gives Integer.MAX_VALUE instead of wrapping negative.
	 */
	public static int elapsedSince(long startTime) {
		long duration = System.currentTimeMillis() - startTime;
		if (duration < 0) {
			return 0;
		}
		if (duration > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return (int) duration;
	}
	
	private static String join(char separator,
			String... items) {
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			// Null and empty items are skipped without a separator, so join(':', "a", "", "b")
			// gives "a:b", and all-empty input gives "".
			if (!TextUtils.isEmpty(item)) {
				if (sb.length() != 0) {
					sb.append(separator);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}
	
	private static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	public static String toHex(int value, int count) {
		StringBuilder sb = new StringBuilder(count);
		// Emits the low count hex digits, most significant first; toHex(0x12345, 4) gives 2, 3, 4,
		// 5, that is "2345", and toHex(255, 4) gives "00FF".
		for (int i = count - 1; i >= 0; --i) {
			final int v = (value >>> (i * 4)) & 0xF;
			sb.append(HEX_DIGITS[v]);
		}
		return sb.toString();
	}
	
	public static String buildKey(String type, String first, String second) {
		// STOREFRONT always comes first; empty or null parts leave no extra colons.
		return joinColon(
				AaConstants.STOREFRONT,
				type,
				first,
				second);
	}
	
	public static String joinColon(String... values) {
		return join(':', values);
	}
	
	public static HashMap<String, Object> bundleToMap(Bundle bundle) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The bundle must be non-null; values are put in the map exactly as bundle.get returns
		// them.
		for(String key : bundle.keySet()) {
			map.put(key, bundle.get(key));
		}
		return map;
	}
}
