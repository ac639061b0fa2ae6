/*
 * Shows the error screen for a failed request and reports that error to analytics once. Its
 * arguments hold a "response" bundle that ResultBundler turns into an ErrorResult, whose retryable
 * and cancelled flags choose which buttons appear and which message is shown. Retry goes through
 * RetryListener to showWeb, which swaps in the web fragment, and ERROR_FACTORY lets the fragment
 * navigation build this screen from a Bundle.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.IdRes;
import com.draratro.snei.np.android.account.core.LayoutIds;
import com.draratro.snei.np.android.account.core.ResourceIds;
import com.draratro.snei.np.android.account.core.analytics.adobe.AaFlow;
import com.draratro.snei.np.android.account.core.error.ErrorMessages;
import com.draratro.snei.np.android.account.core.result.ErrorResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.common.Logger;

public class ErrorFragment extends BaseFragment {
    /* APIs and private methods */
    private View createContent(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.error, container, false);

        // Precondition: the arguments must carry a "response" bundle that converts to an
        // ErrorResult, since the cast throws a ClassCastException for any other result type.
        final Bundle args = getArguments();
        final Bundle response = args.getBundle("response");
        final ErrorResult er = (ErrorResult) ResultBundler.fromBundle(response);

        final Button retryButton = (Button) v.findViewById(IdRes.buttonRetry);
        retryButton.setOnClickListener(new RetryListener(this));

        final Button cancelButton = (Button) v.findViewById(IdRes.buttonCancel);
        cancelButton.setOnClickListener(new RetryClickListener(this));

        final Button buttonSetting = (Button) v.findViewById(IdRes.buttonSetting);
        // The settings button is offered only for retryable errors; for the rest it is taken out
        // of the layout with GONE instead of just being hidden.
        if (er.isRetryable()) {
            buttonSetting.setVisibility(View.VISIBLE);
            buttonSetting.setOnClickListener(new WifiSettingsClickListener(this));
        } else {
            buttonSetting.setVisibility(View.GONE);
        }

        final TextView tv = (TextView) v.findViewById(IdRes.textErrorMessage);
        // A retryable error that was not cancelled gets the network message formatted with its
        // result code, while a cancelled or non-retryable one takes its text from ErrorMessages by
        // that same code.
        if (er.isRetryable() && !er.isCancelled()) {
            tv.setText(getString(ResourceIds.msg_network_disconnected, er.getResultCode()));
        } else {
            tv.setText(ErrorMessages.getMessage(er.getResultCode()));
        }

        // A restored instance state means this screen was already built and reported before, so
        // the report is skipped and one error is not counted twice.
        if (savedInstanceState != null) {
            Logger.infoFormatted("SNPAM.d", "savedInstanceState != null, it is regarded as the analytics event Sent.");
            analyticsSent = true;
        }
        Logger.infoFormatted("SNPAM.d", "mAnalyticsSent=%b", analyticsSent);

        // The error goes to both trackers, the AaFlow one only when it is present, and the flag
        // then stops later view rebuilds on this same instance from sending it again.
        if (!analyticsSent) {
            final AaFlow aa = getAnalytics();
            if (aa != null) {
                aa.reportError(er.getResultCode());
            }
            AccountSdk.instance.getAnalyticsTracker().reportError(getAuthRequest(), er.getResultCode());
            analyticsSent = true;
        }
        return v;
    }

    /**
     * Retry: back to the web screen, which starts the request's sign-in page again.
     */
    final void showWeb() {
        showFragment(FragmentID.WEB, null);
    }

    /* overriding methods */
    @Override
    protected FragmentID getFragmentId() {
        return FragmentID.WEB_ERROR;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.onCreateView()", getRequestId(), getFragmentName()));
        return createContent(inflater, container, savedInstanceState);
    }

    /* read-only field */
    public static final FragmentFactory ERROR_FACTORY = new ErrorFragmentFactory();
    /* fields */
    private boolean analyticsSent = false;
}
