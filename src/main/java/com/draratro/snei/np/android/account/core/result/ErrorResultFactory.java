/*
 * Creates empty ErrorResult objects so that a type 100 bundle can be rebuilt before its stored
 * error data is deserialized into it.
 */
package com.draratro.snei.np.android.account.core.result;

final class ErrorResultFactory implements ResultFactory
{
	public ErrorResult createErrorResult()
	{
		return new ErrorResult();
	}

	@Override
	public Object create()
	{
		return createErrorResult();
	}
}
