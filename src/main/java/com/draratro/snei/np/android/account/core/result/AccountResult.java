/*
 * Account result of type 1, the number ResultBundler maps to FACTORY when rebuilding it from a
 * bundle.
 */
package com.draratro.snei.np.android.account.core.result;

public class AccountResult extends AccountBaseResult
{
	public static final ResultFactory FACTORY = new AccountResultFactory();

	@Override
	public int getType()
	{
		return 1;
	}
}
