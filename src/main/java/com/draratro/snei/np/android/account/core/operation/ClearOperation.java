package com.draratro.snei.np.android.account.core.operation;

import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.common.Logger;

/**
 * Signs out: removes the app's accounts, then clears the rest of the store as the reset does. It
 * takes no input and always reports success.
 */
public class ClearOperation extends LogoutOperation {

    /**
     * Default Constructor
     *
     * @param accountStore ClientInfo information
     */
    public ClearOperation(final ClientInfo accountStore) {
        super(accountStore);
    }

    @Override
    public void run() {
        try {
            getAccountStore().removeAccounts();
        } catch(final Throwable e) {
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
        }
        super.run();
    }
}
