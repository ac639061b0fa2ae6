/*
 * Gateway activity that keeps all of its behavior from BaseGatewayActivity.
 */
package com.draratro.snei.np.android.account.activity;

import com.draratro.snei.np.android.account.core.activity.BaseGatewayActivity;

public class GatewayActivity extends BaseGatewayActivity {
    // Do nothing.
}
