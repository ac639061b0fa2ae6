/*
 * Concrete AccountSyncProvider subclass that adds and overrides nothing.
 */
package com.draratro.snei.np.android.account.syncadapter;

import com.draratro.snei.np.android.account.core.sync.AccountSyncProvider;

public class DummySyncProvider extends AccountSyncProvider {
}
