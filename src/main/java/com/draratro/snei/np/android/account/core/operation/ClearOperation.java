package com.draratro.snei.np.android.account.core.operation;

import com.draratro.snei.np.android.account.core.store.ClientInfo;

/**
 * Empties the operation data the store keeps, as the sign-out does: it takes no input and always
 * reports success.
 */
public class ClearOperation extends LogoutOperation {

    /**
     * Default Constructor
     *
     * @param manager ClientInfo information
     */
    public ClearOperation(final ClientInfo manager) {
        super(manager);
    }
}
