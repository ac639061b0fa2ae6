/*
 * Creates empty OAuthAccessTokenResult objects so that a type 3 bundle can be rebuilt before its
 * data is deserialized into it.
 */
package com.draratro.snei.np.android.account.core.result;

final class OAuthAccessTokenResultFactory implements ResultFactory
{
	public OAuthAccessTokenResult createOAuthAccessTokenResult()
	{
		return new OAuthAccessTokenResult();
	}

	@Override
	public Object create()
	{
		return createOAuthAccessTokenResult();
	}
}
