/*
 * Links an account from a refresh token alone. It fetches an access token with the default OAuth
 * config, derives the account data from it, creates or updates the stored account, and sets the
 * client cookie. checkArguments must succeed first so that request holds the decoded "iqf"
 * message. The result carries the account, its digest and the message's ID token. Like the other
 * operations, it is nested under "7e8" with its code set on the base bundle, and a thrown error
 * becomes an error result instead.
 */
package com.draratro.snei.np.android.account.core.operation;

import android.accounts.Account;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.web.OAuthRequests;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.data.AccountData;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.model.AccessToken;

public class OAuthLinkOperation extends AuthOperation {

    /**
     * Set by checkArguments. No Account is read from the arguments, because this operation finds
     * or creates the account from the token.
     */
    private OAuthMessage request = null;

    /**
     * Default Constructor
     *
     * @param accountStore
     *            ClientInfo information
     */
    public OAuthLinkOperation(final ClientInfo accountStore) {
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
            request = (OAuthMessage) MessageCodec.fromBundle(args.getBundle("iqf"));

            if (null != request) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Perform operations: adds or updates the account and stores the result.
     */
    @Override
    public void run() {
        BaseResult responseData = null;
        final Bundle operationData = new Bundle();
        Throwable processingError = null;

        try {
            final String env = request.getEnvironment();
            final String encRefreshToken = request.getRefreshToken();

            // We recreate the access token
            final AccessToken token = AccessToken.parseJson(OAuthRequests.fetchToken(env,
                    DeviceCapabilities.getDefaultOAuthConfig(), new OAuthParams(), encRefreshToken).accessTokenJson);
            final AccountData accountData = OAuthUrlBuilder.createAccountData(env, token);

            ClientInfo cinfo = getAccountStore();
            // Looked up by environment and digest. An existing entry only has its refresh token
            // replaced.
            Account account = cinfo.findAccount(env, accountData.digest);

            if (null == account) {
                // A new entry gets the message's type and the account data derived above; both
                // branches store the same refresh token.
                account = cinfo.createAccount(request.getType(), accountData, encRefreshToken);
            } else {
                cinfo.updateAccount(account, encRefreshToken);
            }
            // The page's SSO cookie, handed on as the access token, is the client cookie from now on.
            cinfo.setClientCookie(request.getAccessToken());

            // Create result
            responseData = ResultBundler.createAccountTokenResult(account,
                    accountData.digest, request.getIdToken());

        } catch(final Throwable e) {
            processingError = e;
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
        } finally {
            if (null != processingError) {
                responseData = ResultBundler.toErrorResult(processingError);
            }
            // Reached only if ResultBundler returns null on success; the RuntimeException leaves
            // run without setting a result code or data.
            if (null == responseData) {
                throw new RuntimeException("Unexpected path");
            }

            operationData.putBundle("7e8", ResultBundler.toBundle(responseData));
            setResultCode(responseData.getResultCode());
            setResponseData(operationData);
        }
    }
}
