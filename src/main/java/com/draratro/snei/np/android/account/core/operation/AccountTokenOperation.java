/*
 * Builds a refresh-token URL for one stored account and returns it with that account's stored
 * access token. checkArguments must succeed first: it decodes the message under "iqf" into request
 * and reads the Account under "w9p". run then reads both tokens from the ClientInfo store and
 * passes the refresh token to OAuthRequests.buildRefreshTokenUrl. It wraps the outcome with
 * ResultBundler, nests it under "7e8" in the bundle that AuthOperation keeps under "CBU", and sets
 * the code under "SPM"; any thrown error becomes an error result.
 */
package com.draratro.snei.np.android.account.core.operation;

import android.accounts.Account;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.web.OAuthRequests;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;

public class AccountTokenOperation extends AuthOperation {

    /**
     * Set by checkArguments. run uses it with no null check, so calling run before a successful
     * check fails inside the try and ends as an error result.
     */
    private OAuthMessage request = null;
    private Account account = null;

    /**
     * Default Constructor
     *
     * @param accountStore
     *            ClientInfo information
     */
    public AccountTokenOperation(final ClientInfo accountStore) {
        super(accountStore);
    }

    /**
     * Input parameter check
     *
     * @param args
     *            Input parameter
     * @return TRUE:success FALSE:failure
     */
    @Override
    public boolean checkArguments(final Bundle args) {
        boolean result = false;

        if (null != args) {
            // Both fields are assigned as they are read, so a false return can still leave request
            // set by this call.
            request = (OAuthMessage) MessageCodec.fromBundle(args.getBundle("iqf"));

            if (null != request) {
                account = args.getParcelable("w9p");

                if (null != account) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Perform operations: builds the account token URL and stores the result.
     */
    @Override
    public void run() {
        BaseResult responseData = null;
        final Bundle operationData = new Bundle();
        Throwable processingError = null;

        try {
            final String env = request.getEnvironment();
            final OAuthConfig credentials = request.createCredentials();
            final OAuthParams oauthRequest = request.createRequest();
            final String accessToken = getAccountStore().getAccessToken(env, account);

            // A null or empty access token stops the operation before the refresh token is even
            // read; finally turns the thrown exception into an error result.
            if (TextUtils.isEmpty(accessToken)) {
                throw new NpamReasonCodeException(-2146435071);
            }

            final String refreshToken = getAccountStore().getRefreshToken(env, account);

            if (TextUtils.isEmpty(refreshToken)) {
                throw new NpamReasonCodeException(-2146435071);
            }

            // Only the built URL and the access token go into the result; the refresh token is not
            // passed to createAccountTokenResult itself.
            final String encodedURL = OAuthRequests.buildRefreshTokenUrl(env, credentials, oauthRequest,
                    refreshToken);
            responseData = ResultBundler.createAccountTokenResult(account,
                    accessToken, encodedURL);
        } catch(final Throwable e) {
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
            processingError = e;
        } finally {
            if (null != processingError) {
                responseData = ResultBundler.toErrorResult(processingError);
            }
            // Every caught error sets processingError, so this is reached only if ResultBundler
            // returns null on success; the RuntimeException leaves run and no result code or data
            // is set.
            if (null == responseData) {
                throw new RuntimeException("unexpected path");
            }

            operationData.putBundle("7e8", ResultBundler.toBundle(responseData));
            setResultCode(responseData.getResultCode());
            setResponseData(operationData);
        }
    }
}
