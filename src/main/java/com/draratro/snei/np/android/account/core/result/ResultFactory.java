package com.draratro.snei.np.android.account.core.result;

/**
 * Produces result objects on demand.
 */
public interface ResultFactory
{
	Object create();
}
