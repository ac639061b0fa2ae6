/*
 * Creates empty AccountResult objects so a bundle of type 1 can be rebuilt before its stored data
 * is deserialized into it.
 */
package com.draratro.snei.np.android.account.core.result;

final class AccountResultFactory implements ResultFactory
{
	public AccountResult createAccountResult()
	{
		return new AccountResult();
	}

	@Override
	public Object create()
	{
		return createAccountResult();
	}
}
