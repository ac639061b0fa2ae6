package com.draratro.snei.np.android.account.activity;

import com.draratro.snei.np.android.account.core.activity.MainActivity2;

/**
 * All behaviour is inherited; DefaultActivityProvider returns this class for index 1.
 */
public class MainActivity extends MainActivity2 {
    // Do nothing.
}
