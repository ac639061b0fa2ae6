package com.draratro.snei.np.android.account.core.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.common.data.AccountData;

/**
 * The account store. Accounts live in AccountManager under this package's account type, with their
 * digest and refresh token as user data kept per environment; the SSO client cookie lives in the
 * store's own preferences.
 */
public class ClientInfo {

    private static final String PREFERENCES_NAME = "client_info";

    private static final String KEY_CLIENT_COOKIE = "client_cookie";

    /** Environment of the account's latest sign-in; updateAccount writes to it. */
    private static final String KEY_ENV = "env";

    private static final String KEY_TYPE = "type";

    private static final String KEY_DIGEST = "digest";

    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    private final AccountManager accountManager;
    private final SharedPreferences preferences;

    public ClientInfo(Context context) {
        accountManager = AccountManager.get(context);
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getAccountType() {
        return AccountSdk.instance.getServiceConfig().getPackageName();
    }

    private static String envKey(String env, String key) {
        return key + "." + env;
    }

    /**
     * Adds the account, or reuses an existing one of the same name, and stores the data for the
     * account's environment.
     *
     * @param type the type of the request that signed in
     */
    public Account createAccount(int type, AccountData data, String refreshToken) {
        final Account account = new Account(data.name, getAccountType());
        final Bundle userData = new Bundle();
        userData.putString(KEY_ENV, data.env);
        userData.putString(KEY_TYPE, String.valueOf(type));
        userData.putString(envKey(data.env, KEY_DIGEST), data.digest);
        userData.putString(envKey(data.env, KEY_REFRESH_TOKEN), refreshToken);
        if (!accountManager.addAccountExplicitly(account, null, userData)) {
            // Already there: the user data passed above was not stored.
            for (String key : userData.keySet()) {
                accountManager.setUserData(account, key, userData.getString(key));
            }
        }
        return account;
    }

    /**
     * @return the account with this digest in this environment; null if there is none.
     */
    public Account findAccount(String env, String digest) {
        if (digest == null) {
            return null;
        }
        for (Account account : accountManager.getAccountsByType(getAccountType())) {
            if (digest.equals(accountManager.getUserData(account, envKey(env, KEY_DIGEST)))) {
                return account;
            }
        }
        return null;
    }

    /**
     * Replaces the refresh token in the environment the account last signed in to.
     */
    public void updateAccount(Account account, String refreshToken) {
        final String env = accountManager.getUserData(account, KEY_ENV);
        accountManager.setUserData(account, envKey(env, KEY_REFRESH_TOKEN), refreshToken);
    }

    /**
     * @return the stored digest of the account in this environment.
     */
    public String getAccessToken(String env, Account account) {
        return accountManager.getUserData(account, envKey(env, KEY_DIGEST));
    }

    public String getRefreshToken(String env, Account account) {
        return accountManager.getUserData(account, envKey(env, KEY_REFRESH_TOKEN));
    }

    /**
     * Clears what the store keeps besides the accounts, the client cookie. The accounts stay (the
     * reset at every start comes here); the sign-out removes them with removeAccounts.
     */
    public void clearAll() {
        preferences.edit().clear().commit();
    }

    /**
     * Removes every account of this package's account type, as the sign-out does.
     */
    public void removeAccounts() {
        for (Account account : accountManager.getAccountsByType(getAccountType())) {
            accountManager.removeAccountExplicitly(account);
        }
    }

    /**
     * @return the SSO cookie of the latest sign-in; empty if there is none, since the browser
     * screen hands it to the cookie manager as it is.
     */
    public String getClientCookie() {
        return preferences.getString(KEY_CLIENT_COOKIE, "");
    }

    public void setClientCookie(String cookie) {
        preferences.edit().putString(KEY_CLIENT_COOKIE, cookie).commit();
    }
}
