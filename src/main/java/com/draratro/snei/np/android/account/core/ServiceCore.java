package com.draratro.snei.np.android.account.core;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.result.ErrorResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.web.OAuthRequests;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;

/**
 * The account authenticator. AccountManager's calls become requests for the gateway activity,
 * which answers the AccountAuthenticatorResponse when it finishes; an auth code is fetched here
 * without a screen. The token type names the request through ServiceConfig.getKeyCode.
 */
public class ServiceCore extends AbstractAccountAuthenticator {

    private static final String LOG_TAG = "SNPAM.d";

    private final Context context;

    public ServiceCore(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the intent for the gateway activity with the response and the request of message
     * type code. The options carry callerUid and androidPackageName, which the message reads.
     */
    private Bundle requestActivity(AccountAuthenticatorResponse response, int code, Bundle options) {
        Intent intent = new Intent(context, AccountSdk.instance.getActivityProvider().getActivityClass(0));
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        MessageCodec.putMessage(intent, MessageCodec.create(code - 1, options));

        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    /**
     * Fetches an auth code with the stored client cookie. Runs on the binder thread, which may
     * block. A failure is answered through the response, as BaseAuthActivity.finish does.
     */
    private Bundle fetchAuthCode(AccountAuthenticatorResponse response, Account account, Bundle options) {
        OAuthMessage request = (OAuthMessage) MessageCodec.create(3, options);
        ClientInfo store = AccountSdk.instance.getCredentialStore();
        String env = request.getEnvironment();
        try {
            String code = OAuthRequests.fetchCodeResponse(env, request.createCredentials(),
                    request.createRequest(), store.getClientCookie());
            return ResultBundler.createAccountTokenResult(account, store.getAccessToken(env, account), code)
                    .toBundle();
        } catch (VersaException e) {
            Logger.infoWithCause(LOG_TAG, "ServiceCore.fetchAuthCode", e);
            ErrorResult error = ResultBundler.toErrorResult(e);
            response.onError(error.getErrorCode(), error.getErrorMessage());
            return null;
        }
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        // One account per device, as the client cookie is one for the device: a second one is refused
        // without a screen.
        if (AccountManager.get(context).getAccountsByType(accountType).length > 0) {
            Bundle result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
            result.putString(AccountManager.KEY_ERROR_MESSAGE,
                    context.getString(ResourceIds.msg_account_sync_instruction_only_one_account));
            return result;
        }
        // Adding an account is a login.
        return requestActivity(response, 1, options);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        int code = AccountSdk.instance.getServiceConfig().getKeyCode(authTokenType);
        switch (code) {
        case 1:
        case 2:
        case 3:
        case 5:
            return requestActivity(response, code, options);
        case 4:
            // BaseGatewayActivity has no screen for an exchange.
            return fetchAuthCode(response, account, options);
        default:
            // AccountManager answers this with ERROR_CODE_BAD_ARGUMENTS.
            throw new IllegalArgumentException("authTokenType=" + authTokenType);
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
