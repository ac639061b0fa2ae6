/*
 * Signs a user in from an ID token. It exchanges the ID token for an OAuth token, reads the token
 * info for its access token, creates or updates the matching account in the ClientInfo store, and
 * then sets the client cookie. checkArguments must succeed first so that request holds the decoded
 * "iqf" message. The request type picks the result: type 2 returns the OAuth token, and type 3
 * also gets a new refresh token from AuthGateway using the ClientInfoMessage credentials. Any
 * throwable becomes an error result, and the result is nested under "7e8" with its code set on the
 * base bundle.
 */
package com.draratro.snei.np.android.account.core.operation;

import android.accounts.Account;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.message.ClientInfoMessage;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.model.AuthInfo;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.web.OAuthRequests;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.data.AccountData;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.api.TokenInfo;
import com.draratro.snei.np.android.common.oauth.authgw.AuthGateway;
import com.draratro.snei.np.android.common.oauth.model.AccessToken;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;

public class OAuthCreateOperation extends AuthOperation {

	/**
	 * Null until checkArguments decodes a message. run reads it at every step, so one instance
	 * carries one request.
	 */
	private OAuthMessage request = null;

	public OAuthCreateOperation(final ClientInfo accountStore) {
		super(accountStore);
	}


	@Override
	public boolean checkArguments(final Bundle args) {
		boolean result = false;

		if (null != args) {
			// Only the message's presence is checked here; none of its fields are checked until
			// run uses them.
			request = (OAuthMessage) MessageCodec.fromBundle(args.getBundle("iqf"));

			if (null != request) {
				result = true;
			} else {
				Logger.error("SNPAM.d", "authenticateOAuth.parserArgs: request is empty");
			}
		}
		return result;
	}


	@Override
	public void run() {
		BaseResult responseData = null;
		final Bundle operationData = new Bundle();
        Throwable processingError = null;
        try {
            final String env = request.getEnvironment();

            OAuthConfig credentials = request.createCredentials();
            OAuthParams oauthRequest = request.createRequest();
            final String idToken = request.getIdToken();

            // Exchange the ID token for an access token
            final String redirectUri = oauthRequest.getRedirectUri();
            // The access token from this exchange drives the token-info lookup below and, for type
            // 3, the AuthGateway call.
            final OAuthToken oauthToken = OAuthUrlBuilder.fetchTokenByIdToken(env, credentials, oauthRequest,
                    oauthRequest.getRedirectUri(), idToken);

            // Get user account info
            final TokenInfo tokenInfo =
                    OAuthUrlBuilder.fetchTokenInfo(env, credentials, oauthToken.accessToken);

            // This value only sets the type of a newly created account; the switch below calls
            // getType again to pick the result.
            final int accountType = request.getType();
            final String refreshToken = request.getRefreshToken();

            // Accounts are looked up by environment and token digest, so a match is updated instead
            // of creating another entry.
            Account account =
                    getAccountStore().findAccount(env, tokenInfo.digest);

            if (null == account) {
                // Account does not exist yet, we need to create one
                AccountData accountData = null;
                // When the token info has no account name, the account data is rebuilt from a new
                // access token. That token is fetched with the message's refresh token, the
                // default OAuth config and an empty OAuthParams, not from tokenInfo.
                if (TextUtils.isEmpty(tokenInfo.accountName)) {
                    accountData = OAuthUrlBuilder.createAccountData(env,
                            AccessToken.parseJson(OAuthRequests.fetchToken(env,
                                    DeviceCapabilities.getDefaultOAuthConfig(), new OAuthParams(),
                                    refreshToken).accessTokenJson));
                } else {
                    // Otherwise the name and digest come straight from the token info. The digest
                    // is the key findAccount uses, so a later sign-in with a token for the same
                    // account updates this entry.
                    accountData = new AccountData(env);
                    accountData.name = tokenInfo.accountName;
                    accountData.digest = tokenInfo.digest;
                }

                account = getAccountStore().createAccount(accountType,
                        accountData,
                        refreshToken);

            } else {
                // Only the refresh token is passed for an existing account; the name just read
                // from the token info is not written back.
                getAccountStore().updateAccount(account, refreshToken);
            }
            // The page's SSO cookie, handed on as the access token, is the client cookie from now on.
            getAccountStore().setClientCookie(request.getAccessToken());

            switch(request.getType()) {
                case 2: // OAuth token
                    responseData = ResultBundler.createOAuthResult(account, oauthToken,
                            tokenInfo.digest);
                    break;
                case 3: // OAuth token with access token
                    // Type 3 needs the message to be a ClientInfoMessage. Any other class throws
                    // ClassCastException here, which is caught and becomes an error result.
                    final ClientInfoMessage clientInfoMessage =
                            (ClientInfoMessage) request;
                    final AuthInfo cinfo = clientInfoMessage.toClientInfo();

                    final String accessToken = oauthToken.accessToken;
                    // This call comes after the store was changed, so if it fails the account
                    // stays created or updated and the cookie stays set, while the caller gets an
                    // error result.
                    final String newRefreshToken = AuthGateway.requestToken(env,
                            redirectUri, accessToken, cinfo.getClientId(), cinfo.getClientSecret(),
                            cinfo.getScope(), cinfo.getDeviceId());
                    responseData = ResultBundler.createOAuthAccessTokenResult(account, oauthToken,
                            newRefreshToken, tokenInfo.digest);
                    break;
                default:
                    // Any other type leaves neither a result nor an error. finally then throws
                    // RuntimeException out of run, after the account and cookie have already been
                    // stored.
                    responseData = null;
                    break;
            }
        } catch(final Throwable e) {
            // Catching Throwable turns every failure, including null fields and failed casts, into
            // an error result instead of an exception from run.
            processingError = e;
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
        } finally {
            if (null != processingError) {
                responseData = ResultBundler.toErrorResult(processingError);
            }
            if (null == responseData) {
                throw new RuntimeException("Unexpected path");
            }

            // ResponseParser.getAuthResponse reads this back by taking "CBU" from the result
            // bundle and then "7e8" from it.
            operationData.putBundle("7e8", ResultBundler.toBundle(responseData));
            setResultCode(responseData.getResultCode());
            setResponseData(operationData);
        }
	}
}
