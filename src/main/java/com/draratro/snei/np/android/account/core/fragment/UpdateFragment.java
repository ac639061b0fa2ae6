/*
 * Tells the user that the app must be updated, or that its support has ended, and lets them open a
 * related web page or leave. Three arguments drive it: "isSupportTerminated" picks one of the two
 * layouts, while "infoUrl" and "appUrl" decide whether the view-more and update buttons appear.
 * Each button gets a small listener that calls back into openInfoUrl, openAppUrl or
 * finishFragment, and both ways out end the request through failWithUnknownError. UPDATE_FACTORY
 * builds the fragment from a Bundle.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draratro.snei.np.android.account.core.IdRes;
import com.draratro.snei.np.android.account.core.LayoutIds;
import com.draratro.snei.np.android.account.core.ResourceIds;
import com.draratro.snei.np.android.common.Logger;

public class UpdateFragment extends BaseFragment {
    /* APIs and private methods */
    private View inflateContent(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        if (isSupportTerminated()) {
            return inflateTerminated(inflater, container, savedInstanceState);
        } else {
            return inflateUpdate(inflater, container, savedInstanceState);
        }
    }

    private View inflateTerminated(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.update_terminate, container, false);

        // setup INFO button
        final Button viewMoreButton = (Button) v.findViewById(IdRes.buttonViewMore);
        // The view-more button is wired only when an info URL exists, so this button never reaches
        // openInfoUrl with an empty one.
        if (!TextUtils.isEmpty(getInfoUrl())) {
            viewMoreButton.setVisibility(View.VISIBLE);
            viewMoreButton.setOnClickListener(new TerminateInfoListener(this));
        } else {
            viewMoreButton.setVisibility(View.GONE);
        }

        // set buttons
        final Button buttonOk = (Button) v.findViewById(IdRes.buttonOk);
        // OK is the single way out of this screen, because no update button is wired here.
        buttonOk.setOnClickListener(new TerminateOkListener(this));
        final TextView tv = (TextView) v.findViewById(IdRes.textErrorMessage);
        tv.setText(ResourceIds.msg_error_cannot_use_application_from_now_on);

        return v;
    }

    private View inflateUpdate(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.update, container, false);

        // setup INFO button
        final Button viewMoreButton = (Button) v.findViewById(IdRes.buttonViewMore);
        if (!TextUtils.isEmpty(getInfoUrl())) {
            viewMoreButton.setVisibility(View.VISIBLE);
            viewMoreButton.setOnClickListener(new UpdateInfoListener(this));
        } else {
            viewMoreButton.setVisibility(View.GONE);
        }

        // setup UPDATE button
        final Button updateButton = (Button) v.findViewById(IdRes.buttonUpdate);
        // The update button likewise needs a non-empty "appUrl"; with neither URL present, only
        // the cancel button remains.
        if (!TextUtils.isEmpty(getAppUrl())) {
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(new UpdateAppListener(this));
        } else {
            updateButton.setVisibility(View.GONE);
        }

        // set buttons
        final Button cancelButton = (Button) v.findViewById(IdRes.buttonCancel);
        cancelButton.setOnClickListener(new UpdateCancelListener(this));
        final TextView tv = (TextView) v.findViewById(IdRes.textErrorMessage);
        // The message is a format string that takes the app name, which is itself read from
        // resources.
        tv.setText(getString(ResourceIds.msg_error_mandatory_update, getString(ResourceIds.app_name)));

        return v;
    }

    /**
     * Returns null when the fragment has no arguments or the key is missing.
     */
    private String getInfoUrl() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("infoUrl");
        } else {
            return null;
        }
    }

    private String getAppUrl() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("appUrl");
        } else {
            return null;
        }
    }

    /**
     * Missing arguments or a missing key read as false, so such a fragment shows the update layout
     * and not the termination one.
     */
    private boolean isSupportTerminated() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getBoolean("isSupportTerminated");
        } else {
            return false;
        }
    }

    /**
     * Opens the URL in whatever activity handles ACTION_VIEW for it; callers reach it only through
     * buttons that are shown when the URL is non-empty.
     */
    final void openInfoUrl() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getInfoUrl()));
        startActivity(intent);
    }

    /**
     * Both the cancel and OK buttons end here, so leaving either screen reports the request as
     * failed with an unknown error.
     */
    final void finishFragment() {
        failWithUnknownError();
    }

    final void openAppUrl() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getAppUrl()));
        startActivity(intent);
    }

    /* overriding methods */
    @Override
    protected FragmentID getFragmentId() {
        return FragmentID.UPDATE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The request id prints as eight hex digits, e.g. 255 gives "[0x000000FF]".
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.onCreateView()", getRequestId(), getFragmentName()));
        return inflateContent(inflater, container, savedInstanceState);
    }

    /* read-only field */
    public static final FragmentFactory UPDATE_FACTORY = new UpdateFragmentFactory();
}
