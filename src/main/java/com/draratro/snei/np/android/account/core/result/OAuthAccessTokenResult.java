/*
 * OAuth result of type 3 whose bundle carries a separately supplied auth token in place of the
 * parent's access token.
 */
package com.draratro.snei.np.android.account.core.result;

import android.accounts.AccountManager;
import android.os.Bundle;

public class OAuthAccessTokenResult extends OAuthResult
{
	public static final ResultFactory FACTORY = new OAuthAccessTokenResultFactory();

	@Override
	public int getType()
	{
		return 3;
	}

	public void setAuthToken(String value)
	{
		putValue("5OG", value);
	}

	public String getAuthToken()
	{
		return (String) getValue("5OG", null);
	}

	@Override
	public Bundle toBundle()
	{
		Bundle b = super.toBundle();
		// Drops the issued-at, scope and ID-token entries the parent added, while the account
		// fields, identifier and refresh token stay in the bundle.
		b.remove("SRQ");
		b.remove("V4e");
		b.remove("dfg");
		// Overwrites the access token the parent put under this same key.
		b.putString(AccountManager.KEY_AUTHTOKEN, getAuthToken());
		return b;
	}
}
