/*
 * Creates empty AccountTokenResult objects so that ResultBundler can rebuild a type 4 bundle
 * before its data is deserialized into it.
 */
package com.draratro.snei.np.android.account.core.result;

final class AccountTokenResultFactory implements ResultFactory
{
	public AccountTokenResult createAccountTokenResult()
	{
		return new AccountTokenResult();
	}

	@Override
	public Object create()
	{
		return createAccountTokenResult();
	}
}
