package com.draratro.snei.np.android.account.core.operation;

import android.accounts.Account;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.message.CallerMessage;
import com.draratro.snei.np.android.account.core.message.MessageCodec;

/**
 * Builds request bundles. The "25q" code selects the operation in OperationFactory, and the other
 * keys are read by that operation's checkArguments.
 */
public class RequestBuilder {

    private final int requestType;

    public RequestBuilder(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Every request carries the builder's request type under "PfJ" next to the operation code.
     */
    public Bundle newRequestBundle() {
        Bundle request = new Bundle();
        request.putInt("PfJ", requestType);
        return request;
    }

    /**
     * Request combine data for account verification.
     *
     * @param account Account to verify
     * @param request Request containing credentials.
     * @return Request Data
     */
    public Bundle buildAccountRequest(Account account, CallerMessage request) {
        Bundle operationData = newRequestBundle();
        // OAuthVerifyOperation needs both "w9p" and "iqf"; a null account makes its checkArguments
        // fail.
        operationData.putInt("25q", -2004877180);
        operationData.putParcelable("w9p", account);
        operationData.putBundle("iqf", MessageCodec.toBundle(request));
        return operationData;
    }

    /**
     * Request combine data for account registration.
     *
     * @param request
     *            Request containing credentials.
     * @return Request Data
     */
    public Bundle buildRequest(CallerMessage request) {
        Bundle operationData = newRequestBundle();
        operationData.putInt("25q", -2004877182);
        operationData.putBundle("iqf", MessageCodec.toBundle(request));
        return operationData;
    }

    /**
     * Request combine credential data.
     *
     * @param username
     *            User name
     * @param password
     *            Password
     * @return Request Data
     */
    public Bundle buildCredentialsRequest(final String username, final String password) {
        Bundle operationData = newRequestBundle();
        // Username and password travel as plain strings in the bundle, stored as given.
        operationData.putInt("25q", -2004877179);
        operationData.putString("ZVI", username);
        operationData.putString("q4J", password);
        return operationData;
    }

    /**
     * Requesting a type of emptying operation data.
     *
     * @return Request Data
     */
    public Bundle buildClearRequest() {
        // ClearOperation, the sign-out, gets only the operation code. It removes the accounts and
        // the client cookie.
        Bundle operationData = newRequestBundle();
        operationData.putInt("25q", -2004877183);
        return operationData;
    }

    /**
     * Request combine data for an account token request.
     *
     * @param account Account the token is requested for
     * @param request Request containing credentials.
     * @return Request Data
     */
    public Bundle buildAccountUpdateRequest(final Account account, final CallerMessage request) {
        Bundle operationData = newRequestBundle();

        // AccountTokenOperation also rejects the request unless both "w9p" and "iqf" are present.
        operationData.putInt("25q", -2004877176);
        operationData.putParcelable("w9p", account);
        operationData.putBundle("iqf", MessageCodec.toBundle(request));
        return operationData;
    }

    /**
     * Request combine data for account creation or update.
     *
     * @param request Request containing credentials.
     * @return Request Data
     */
    public Bundle buildUpdateRequest(final CallerMessage request) {
        Bundle operationData = newRequestBundle();

        // Handled by OAuthCreateOperation, which needs only "iqf".
        operationData.putInt("25q", -2004877181);
        operationData.putBundle("iqf", MessageCodec.toBundle(request));
        return operationData;
    }

    /**
     * Requesting a type of reset, the operation data.
     *
     * @return Request Data
     */
    public Bundle buildResetRequest() {
        Bundle operationData = newRequestBundle();
        // Handled by LogoutOperation, which ignores every other key. It clears the client cookie
        // and keeps the accounts (AccountSdk queues it at every start).
        operationData.putInt("25q", -2004877178);
        return operationData;
    }

    /**
     * Request combine data for Access Token request.
     *
     * @param request Request containing credentials.
     * @return Request Data
     */
    public Bundle buildTokenRequest(final CallerMessage request) {
        Bundle operationData = newRequestBundle();

        // Handled by OAuthLinkOperation. No account is sent, because it finds or creates one from
        // the refreshed token.
        operationData.putInt("25q", -2004877177);
        operationData.putBundle("iqf", MessageCodec.toBundle(request));
        return operationData;
    }
}
