/*
 * Supplies the intent action and the activity classes selected by integer index; AccountSdk
 * receives one at start-up.
 */
package com.draratro.snei.np.android.account.core;

public interface ActivityProvider {
	String getAction();
	Class getActivityClass(int index);
}
