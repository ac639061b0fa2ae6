/*
 * Re-verifies a stored account and returns a result that depends on the message's type. The stored
 * access token must exist. The operation first tries to get a new OAuth token from the
 * authorization code in the message's state. If there is no code, or that path throws
 * VersaException, it falls back to the stored refresh token and requires the new token's info
 * digest to equal the stored value. Type 1 returns the account, type 2 the OAuth token, and type 3
 * also asks AuthGateway for a new refresh token. checkArguments must first set both request and
 * account, and any failure becomes an error result.
 */
package com.draratro.snei.np.android.account.core.operation;

import android.accounts.Account;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.message.ClientInfoMessage;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.model.AuthInfo;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.authgw.AuthGateway;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;

public class OAuthVerifyOperation extends AuthOperation {

    private OAuthMessage request = null;
    /**
     * Supplied by the caller under "w9p"; it is the key for reading both stored tokens.
     */
    private Account account = null;

    /**
     * Default Constructor
     *
     * @param accountStore
     *            ClientInfo information
     */
    public OAuthVerifyOperation(final ClientInfo accountStore) {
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
                account = args.getParcelable("w9p");

                if (null != account) {
                    result = true;
                } else {
                    Logger.error("SNPAM.d", "authenticateOAuth.parserArgs: request is empty");
                }
            } else {
                Logger.error("SNPAM.d", "authenticateOAuth.parserArgs: request is empty");
            }
        }

        return result;
    }

    /**
     * Perform operations: verifies the account and stores the result.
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
            // The authorization code is taken from the message's state field; an empty state skips
            // straight to the refresh path.
            final String code = request.getState();
            final String accessToken = getAccountStore().getAccessToken(env, account);

            if (TextUtils.isEmpty(accessToken)) {
                throw new NpamReasonCodeException(-2146435071);
            }

            // We need to recreate the user token, first with the authorization code
            // If not possible we just refresh it.

            final String redirectUri = oauthRequest.getRedirectUri();
            OAuthToken token = null;

            if (!TextUtils.isEmpty(code)) {
                // Only VersaException triggers the fallback. Any other exception from these two
                // calls ends the operation with an error result.
                try {
                    token = OAuthUrlBuilder.fetchTokenByCode(env, credentials, oauthRequest,
                            redirectUri, code);
                    // Check the access token; on error it is refreshed from the refresh token.
                    OAuthUrlBuilder.fetchTokenInfo(env, credentials, token.accessToken);
                } catch (final VersaException e) {
                    // Clearing the token forces the refresh path below, even when fetchTokenByCode
                    // succeeded and only the info check failed.
                    token = null;
                }
            }

            if (null == token) {
                // The refresh token is read only on this fallback path, so a working code exchange
                // never touches it.
                final String refreshToken = getAccountStore().getRefreshToken(env, account);

                if (TextUtils.isEmpty(refreshToken)) {
                    throw new NpamReasonCodeException(-2146435071);
                }

                // The same credentials, request and redirect URI as the code exchange are reused,
                // so only the grant differs.
                token = OAuthUrlBuilder.fetchTokenByRefreshToken(env, credentials, oauthRequest, redirectUri,
                        refreshToken);

                // The refreshed token must belong to the stored account
                if(!OAuthUrlBuilder.fetchTokenInfo(env, credentials, token.accessToken).
                        digest.equals(accessToken)) {
                    // A digest that differs from the stored value throws a reason code distinct
                    // from the one for a missing token.
                    throw new
                        NpamReasonCodeException(-2146435070);
                }
            }

            // Determine the specific operation respecting the request type
            switch(request.getType()) {
                case 1: // account
                    // For types 1 to 3, the value read from the store as the access token fills
                    // the last slot, where the create operation passes the token digest.
                    responseData = ResultBundler.createAccountResult(account,
                            accessToken);
                    break;
                case 2: // OAuth token
                    responseData = ResultBundler.createOAuthResult(account, token,
                            accessToken);
                    break;
                case 3: // OAuth token with access token
                    // Type 3 needs the message to be a ClientInfoMessage; any other class throws
                    // ClassCastException, which becomes an error result.
                    final ClientInfoMessage clientInfoMessage =
                            (ClientInfoMessage) request;
                    final AuthInfo cinfo = clientInfoMessage.toClientInfo();

                    final String newAccessToken = token.accessToken;
                    final String newRefreshToken = AuthGateway.requestToken(env, redirectUri,
                            newAccessToken, cinfo.getClientId(),
                            cinfo.getClientSecret(), cinfo.getScope(), cinfo.getDeviceId());
                    responseData = ResultBundler.createOAuthAccessTokenResult(account, token,
                            newRefreshToken, accessToken);
                    break;
                default:
                    // Unlike the create operation, an unknown type throws here, so it ends as an
                    // error result rather than a RuntimeException from finally.
                    throw new NpamReasonCodeException(-1895825153);
            }
        } catch(final Throwable e) {
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
            processingError = e;
        } finally {
            if (null != processingError) {
                responseData = ResultBundler.toErrorResult(processingError);
            }
            // Every caught error sets processingError, so this is reached only if ResultBundler
            // returns null on success.
            if (null == responseData) {
                throw new RuntimeException("unexpected path");
            }

            operationData.putBundle("7e8", ResultBundler.toBundle(responseData));
            setResultCode(responseData.getResultCode());
            setResponseData(operationData);
        }
    }
}
