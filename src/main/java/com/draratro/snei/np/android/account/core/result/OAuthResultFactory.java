/*
 * Creates empty OAuthResult objects so that a type 2 bundle can be rebuilt before its stored token
 * data is deserialized into it.
 */
package com.draratro.snei.np.android.account.core.result;

final class OAuthResultFactory implements ResultFactory
{
	public OAuthResult createOAuthResult()
	{
		return new OAuthResult();
	}

	@Override
	public Object create()
	{
		return createOAuthResult();
	}
}
