/*
 * Account result of type 4 that also carries an auth token. toBundle adds the token under the
 * AccountManager auth-token key after the parent has added the account fields.
 */
package com.draratro.snei.np.android.account.core.result;

import android.accounts.AccountManager;
import android.os.Bundle;

public class AccountTokenResult extends AccountBaseResult
{
	public static final ResultFactory FACTORY = new AccountTokenResultFactory();

	@Override
	public int getType()
	{
		return 4;
	}

	public void setAuthToken(String value)
	{
		putValue("APz", value);
	}

	public String getAuthToken()
	{
		return (String) getValue("APz", null);
	}

	@Override
	public Bundle toBundle()
	{
		Bundle b = super.toBundle();
		b.putString(AccountManager.KEY_AUTHTOKEN, getAuthToken());
		return b;
	}
}
