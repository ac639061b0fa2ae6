/*
 * Registers a new account from tokens the message already holds. The message's access token string
 * is parsed as JSON into account data, and the account is created in the ClientInfo store with the
 * message's refresh token. Unlike the create and link operations, there is no findAccount lookup,
 * so each successful run calls createAccount. checkArguments must succeed first. The result, or an
 * error result for any throwable, is nested under "7e8" with its result code set on the base
 * bundle.
 */
package com.draratro.snei.np.android.account.core.operation;

import android.accounts.Account;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.data.AccountData;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.model.AccessToken;

public class OAuthRegisterOperation extends AuthOperation {

    /**
     * Set by checkArguments; run reads it with no null check, so an unchecked run ends as an error
     * result.
     */
    private OAuthMessage request = null;

    /**
     * Default Constructor
     *
     * @param accountStore ClientInfo information
     */
    public OAuthRegisterOperation(final ClientInfo accountStore) {
        super(accountStore);
    }

    /**
     * Check parameter.
     *
     * @param args
     *            Input parameter
     * @return TRUE:success FALSE:failure
     */
    @Override
    public boolean checkArguments(final Bundle args) {
        boolean result = false;

        if (null != args) {
            request = (OAuthMessage) MessageCodec.fromBundle(args.getBundle("iqf"));

            if (null != request) {
                result = true;
            } else {
                Logger.error("SNPAM.d", "authenticateOAuth.parserArgs: request is empty");
            }
        }

        return result;
    }

    /**
     * Perform operations: creates the account and stores the result.
     */
    @Override
    public void run() {
        BaseResult responseData = null;
        final Bundle operationData = new Bundle();
        Throwable processingError = null;

        try {
            final String env = request.getEnvironment();
            final String accessToken = request.getAccessToken();
            final String refreshToken = request.getRefreshToken();

            // Here getAccessToken is parsed as access-token JSON, whereas the create and link
            // operations store that same field as the client cookie.
            final AccountData accountData = OAuthUrlBuilder.createAccountData(env,
                    AccessToken.parseJson(accessToken));

            final Account account = getAccountStore().createAccount(request.getType(),
                    accountData,
                    refreshToken);
            // The result holds only the account and its digest; neither token goes into it.
            responseData = ResultBundler.createAccountResult(account,
                    accountData.digest);
        } catch(final Throwable e) {
            processingError = e;
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
        } finally {
            if (null != processingError) {
                responseData = ResultBundler.toErrorResult(processingError);
            }
            // Reached only if ResultBundler returns null without an error; the RuntimeException
            // escapes run and no result is set.
            if (null == responseData) {
                throw new RuntimeException("Unexpected path");
            }

            operationData.putBundle("7e8", ResultBundler.toBundle(responseData));
            setResultCode(responseData.getResultCode());
            setResponseData(operationData);
        }
    }
}
