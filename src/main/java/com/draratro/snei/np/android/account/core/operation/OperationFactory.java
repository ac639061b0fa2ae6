/*
 * Maps an operation code, the value RequestBuilder writes under "25q", to a new AuthOperation
 * bound to the given ClientInfo store. Each call returns a fresh instance, because operations keep
 * their request in fields between checkArguments and run.
 */
package com.draratro.snei.np.android.account.core.operation;

import com.draratro.snei.np.android.account.core.store.ClientInfo;

public class OperationFactory {

    /** Create instance
     *
     * @param operation Operation type
     * @param accountStore ClientInfo
     * @return Generated Operation, or null for an unknown type
     */
    public static AuthOperation create(final int operation, final ClientInfo accountStore) {
        switch (operation) {
        case -2004877183:
            return new ClearOperation(accountStore);

        case -2004877182:
            return new OAuthRegisterOperation(accountStore);

        case -2004877181:
            return new OAuthCreateOperation(accountStore);

        case -2004877180:
            return new OAuthVerifyOperation(accountStore);

        case -2004877179:
            return new CredentialsOperation(accountStore);

        case -2004877178:
            return new LogoutOperation(accountStore);

        case -2004877177:
            return new OAuthLinkOperation(accountStore);

        case -2004877176:
            return new AccountTokenOperation(accountStore);

        default:
            break;
        }
        // An unknown code returns null, so the caller must check for null before calling
        // checkArguments or run.
        return null;
    }
}
