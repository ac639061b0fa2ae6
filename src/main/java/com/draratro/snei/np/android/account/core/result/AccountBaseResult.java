/*
 * Stores an Android account's name and type plus an identifier in the inherited value map.
 * toBundle adds them to the base bundle under the standard AccountManager keys, along with a true
 * boolean result, so every account-backed result reports success.
 */
package com.draratro.snei.np.android.account.core.result;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

public abstract class AccountBaseResult extends BaseResult
{
	public void setAccount(Account value)
	{
		// Reads value.name directly, so passing a null account throws NullPointerException.
		putValue("bxq", value.name);
		putValue("edD", value.type);
	}

	protected String getAccountName()
	{
		return (String) getValue("bxq", null);
	}

	protected String getAccountType()
	{
		return (String) getValue("edD", null);
	}

	public void setIdentifier(String value)
	{
		putValue("5Xn", value);
	}

	public String getIdentifier()
	{
		return (String) getValue("5Xn", null);
	}

	@Override
	public Bundle toBundle()
	{
		Bundle b = super.toBundle();
		b.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
		b.putString(AccountManager.KEY_ACCOUNT_NAME, getAccountName());
		b.putString(AccountManager.KEY_ACCOUNT_TYPE, getAccountType());
		b.putString("pl1", getIdentifier());
		return b;
	}
}
