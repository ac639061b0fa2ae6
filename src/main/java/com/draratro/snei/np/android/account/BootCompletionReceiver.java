/*
 * Boot receiver that inherits all of its behavior from BaseBootReceiver.
 */
package com.draratro.snei.np.android.account;

import com.draratro.snei.np.android.account.core.BaseBootReceiver;

public class BootCompletionReceiver extends BaseBootReceiver {
    // Do Nothing
}
