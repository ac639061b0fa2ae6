/*
 * Holds the notification icon's ID, taken from R.drawable like DrawableRes.
 */
package com.draratro.snei.np.android.account.core;

import com.draratro.snei.np.android.account.R;

/**
 * Notification icon resource IDs.
 */
public final class NotificationIds {

    public static final int icn_notification = R.drawable.icn_notification;

}
