package com.draratro.snei.np.android.account.core.operation;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.store.ClientInfo;

/**
 * Base for one account operation. checkArguments must succeed before run, and run reports its
 * outcome through the result bundle.
 */
public abstract class AuthOperation implements Runnable {

	/** Account store used by the operation */
	private final ClientInfo accountStore;

	/** Result data */
	private Bundle resultBundle;

	/**
	 * Default Constructor
	 *
	 * @param accountStore
	 *            ClientInfo information
	 */
	public AuthOperation(final ClientInfo accountStore) {
		this.accountStore = accountStore;
		// Created up front so getResultBundle never returns null. It stays empty until run sets a
		// code.
		resultBundle = new Bundle();
	}

	/**
	 * @return ClientInfo information
	 */
	public ClientInfo getAccountStore() {
		return accountStore;
	}

	/**
	 * Set result code
	 *
	 * @param resultCode
	 *            Result Code
	 */
	public void setResultCode(final int resultCode) {
		// ResponseParser.getResultCode reads this back under the same key.
		resultBundle.putInt("SPM", resultCode);
	}

	/**
	 * Set response data
	 *
	 * @param responseData
	 *            response data
	 */
	public void setResponseData(final Bundle responseData) {
		// ResponseParser.getResponseData reads this back under the same key.
		resultBundle.putBundle("CBU", responseData);
	}

	/**
	 * @return Processing result
	 */
	public Bundle getResultBundle() {
		return resultBundle;
	}

	/**
	 * Arguments check
	 *
	 * Checks and stores the input arguments required by the operation.
	 *
	 * @param args
	 * 			Arguments
	 *
	 * @return TRUE: success, FALSE: failure.
	 */
	public abstract boolean checkArguments(final Bundle args);

	/**
	 * Operation Run.
	 */
	@Override
	public abstract void run();
}
