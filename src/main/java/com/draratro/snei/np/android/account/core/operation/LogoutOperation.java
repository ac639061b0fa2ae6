package com.draratro.snei.np.android.account.core.operation;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.common.Logger;

/**
 * Resets, as AccountSdk does at every start: clears what the store keeps besides the accounts (the
 * SSO client cookie). It takes no input and always reports success.
 */
public class LogoutOperation extends AuthOperation {

    /**
     * Default Constructor
     *
     * @param accountStore ClientInfo information
     */
    public LogoutOperation(final ClientInfo accountStore) {
        super(accountStore);
    }

    /** Always true - no input parameter */
    @Override
    public boolean checkArguments(Bundle args) {
        return true;
    }

    /**
     * Perform operations: clears the store; the result code is always 0.
     */
    @Override
    public void run() {
        final Bundle operationData = new Bundle();

        try {
            // A failure here is only logged. The result code is still 0 and the response data
            // stays empty.
            getAccountStore().clearAll();
        } catch(final Throwable e) {
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
        } finally {
            setResultCode(0);
            setResponseData(operationData);
        }
    }
}
