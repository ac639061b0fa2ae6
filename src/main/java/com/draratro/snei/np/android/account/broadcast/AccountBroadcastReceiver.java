/*
 * Account broadcast receiver that keeps all of its behavior from BaseAccountReceiver.
 */
package com.draratro.snei.np.android.account.broadcast;

import com.draratro.snei.np.android.account.core.receiver.BaseAccountReceiver;

public class AccountBroadcastReceiver extends BaseAccountReceiver {
    // Do nothing. 
}
