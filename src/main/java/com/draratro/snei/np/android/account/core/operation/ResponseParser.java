package com.draratro.snei.np.android.account.core.operation;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

/**
 * Reads the bundle produced by AuthOperation. A null bundle always raises the same reason code.
 */
public class ResponseParser {

	public ResponseParser(int requestType) {}

	/**
	 * Get the request id from the response data.
     *
     * @param responseBundle response data
     * @return the request id
     */
	public int getRequestId(final Bundle responseBundle) throws NpamReasonCodeException {
		if (responseBundle == null) {
			throw new NpamReasonCodeException(-1895825153);
		}
		// A missing request id gives 0.
		return responseBundle.getInt("n65", 0);
	}

    /**
     * Retrieving the result code from the response data.
     *
     * @param responseBundle response data
     * @return the result code
     */
	public int getResultCode(final Bundle responseBundle) throws NpamReasonCodeException {
		if (responseBundle == null) {
			throw new NpamReasonCodeException(-1895825153);
		}
	    // A missing result code gives the same code that is thrown for a null bundle, so an
	    // absent code is treated like a null response.
	    return responseBundle.getInt("SPM", -1895825153);
	}

    /**
     * Retrieving the nested response data from the response.
     *
     * @param responseBundle response data
     * @return The response data
     */
	public Bundle getResponseData(final Bundle responseBundle) throws NpamReasonCodeException {
		if (responseBundle == null) {
			throw new NpamReasonCodeException(-1895825153);
		}
		return responseBundle.getBundle("CBU");
	}

    /**
     * Retrieving the authentication response data from the response.
     *
     * @param responseBundle response data
     * @return The authentication response data
     */
	public BaseResult getAuthResponse(final Bundle responseBundle) throws NpamReasonCodeException {
	    // Throws unless both the "CBU" bundle and its nested "7e8" result exist. Only a missing
	    // "CBU" bundle is logged.
	    Bundle responseData = getResponseData(responseBundle);

		if (responseData != null) {
		    Bundle result = responseData.getBundle("7e8");

			if (result != null) {
				return ResultBundler.fromBundle(result);
			}
		} else {
		    Logger.error("SNPAM.d", "getAuthResponseData:null responseData");
		}

		throw new NpamReasonCodeException(-1895825153);
	}
}
