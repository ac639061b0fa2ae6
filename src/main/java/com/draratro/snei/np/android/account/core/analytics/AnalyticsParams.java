package com.draratro.snei.np.android.account.core.analytics;

import android.content.Context;
import android.os.Process;

import com.draratro.snei.np.android.account.core.BoolResources;
import com.draratro.snei.np.android.common.Logger;

import java.util.Map;

public class AnalyticsParams {

	/**
	 * Build SMCID String from Caller UID & Name.
	 * 
	 * @param callerUid
	 * @param callerPackageName
	 * @return SMCID String format like "npam:androidsettings" or
	 *         "npam:" followed by the caller package name
	 */
	private static String buildSmcid(int callerUid, String callerPackageName) {

		final String packageName;
		// Calls from the system UID report a fixed name instead of their package name.
		if (callerUid == Process.SYSTEM_UID) {

			packageName = "androidsettings";
		} else {

			packageName = callerPackageName;
		}
		if (packageName == null) {
			Logger.infoFormatted("SNPAM.d",
					"callerPackageName is null.");
		}

		// A null package name gives just "npam:"; package "com.example.app" gives
		// "npam:com.example.app".
		return "npam:" + (packageName != null ? packageName : "");
	}

	/**
	 * Add default parameters for analytics event, if original paramMap doesn't
	 * have.
	 * 
	 * @param context
	 * @param paramMap
	 * @param callerUid
	 * @param callerPackageName
	 */
	public static void addDefaults(final Context context,
			final Map<String, String> paramMap, final int callerUid,
			final String callerPackageName) {

		/** ui(UI Type: pr = Phone, ds = Display) */
		if (!paramMap.containsKey("ui")) {

			// "support_scheme" is added only together with "ui", so a caller-supplied "ui" also
			// leaves "support_scheme" unset.
			paramMap.put("ui", uiType(context));
			paramMap.put("support_scheme", "sneiprls");
		}

		// Keys the caller already set are never overwritten; paramMap must be mutable.
		if (!paramMap.containsKey("app_context")) {

			paramMap.put("app_context", "inapp_aos");
		}

		if (!paramMap.containsKey("smcid")) {

			paramMap.put("smcid", buildSmcid(callerUid, callerPackageName));
		}

		/* DEBUG INFO */
		Logger.infoFormatted("SNPAM.d", "mergedParams=%s", paramMap);
	}

	/**
	 * 
	 * @param context
	 * @return true=TV-Device, false=phone/tablet-Device
	 */
	private static boolean isTelevision(final Context context) {
		return context.getResources().getBoolean(
				BoolResources.is_television);
	}

	/**
	 * pr = Phone, ds = Display
	 * 
	 * @param context
	 * @return ui Type(pr or ds)
	 */
	private static String uiType(final Context context) {
		// Returns "ds" when the is_television resource is true, otherwise "pr".
		return isTelevision(context) ? "ds" : "pr";
	}
}
