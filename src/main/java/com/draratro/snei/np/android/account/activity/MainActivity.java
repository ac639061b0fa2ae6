/*
 * Main activity that keeps all of its behavior from BaseMainActivity.
 */
package com.draratro.snei.np.android.account.activity;

import com.draratro.snei.np.android.account.core.activity.BaseMainActivity;

public class MainActivity extends BaseMainActivity {
    // Do nothing.
}
