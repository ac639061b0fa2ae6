package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.NpamClient;
import com.draratro.snei.np.android.account.core.operation.ResponseParser;
import com.draratro.snei.np.android.account.core.result.AccountResult;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ErrorResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.state.RequestCallback;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

/**
 * Receives the answer to the request {@link ProgressFragment} started, on the main thread. An
 * operation's result finishes the host, or, when it is an error, shows it on the error screen; a
 * request that failed before its operation answered finishes the host with that error.
 */
final class WebAuthCallback extends RequestCallback {

    /** Parent fragment. */
    final ProgressFragment fragment;

    final NpamClient client;

    WebAuthCallback(ProgressFragment fragment, NpamClient client) {
        super();
        this.fragment = fragment;
        this.client = client;
    }

    @Override
    public void onResult(Bundle request, Bundle response) {
        final ResponseParser parser = client.getResponseParser();
        try {
            // An answer for another id, or one that comes after reset (the fragment paused and
            // cancelled the request), is dropped.
            final int requestId = parser.getRequestId(response);
            if (requestId != getRequestId()) {
                Logger.verbose("SNPAM.d", String.format("[0x%08X] %s: stale result 0x%08X dropped",
                        fragment.getRequestId(), fragment.getFragmentName(), requestId));
                return;
            }
            reset();

            final int resultCode = parser.getResultCode(response);
            final Bundle responseData = parser.getResponseData(response);
            if (responseData == null || !responseData.containsKey("7e8")) {
                if (resultCode == 0) {
                    // The sign-out clears the accounts and answers with no result of its own, so
                    // its success names no account.
                    final AccountResult signedOut = new AccountResult();
                    signedOut.setResultCode(0);
                    fragment.finishWithResult(signedOut);
                } else {
                    fragment.finishWithResult(ResultBundler.createErrorResult(resultCode));
                }
                return;
            }

            final BaseResult result = parser.getAuthResponse(response);
            if (result instanceof ErrorResult) {
                // The error screen reads the result from "response".
                final Bundle args = new Bundle();
                args.putBundle("response", ResultBundler.toBundle(result));
                fragment.showFragment(FragmentID.WEB_ERROR, args);
            } else {
                fragment.finishWithResult(result);
            }
        } catch (NpamReasonCodeException e) {
            Logger.verboseWithCause("SNPAM.d", String.format("[0x%08X] %s.onResult",
                    fragment.getRequestId(), fragment.getFragmentName()), e);
            fragment.finishWithResult(ResultBundler.toErrorResult(e));
        }
    }
}
