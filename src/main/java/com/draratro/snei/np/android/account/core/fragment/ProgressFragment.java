package com.draratro.snei.np.android.account.core.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.DrawableRes;
import com.draratro.snei.np.android.account.core.IdRes;
import com.draratro.snei.np.android.account.core.LayoutIds;
import com.draratro.snei.np.android.account.core.NpamClient;
import com.draratro.snei.np.android.account.core.ResourceIds;
import com.draratro.snei.np.android.account.core.message.LoginMessage;
import com.draratro.snei.np.android.account.core.message.LogoutMessage;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.state.RequestCallback;
import com.draratro.snei.np.android.common.Logger;

/**
 * The fragment initializes and performs the request.
 */
public class ProgressFragment extends BaseFragment {

    /** The fragment instance factory. */
    public static final FragmentFactory FACTORY = new WebProgressFragmentFactory();

    /**
     * Callback of the request in flight, kept so cancelRequest can reset it and cancel the
     * request; null when nothing is pending.
     */
    private RequestCallback pendingCallback = null;

    /**
     * Decodes the "request" argument and starts the matching request. A login carries the refresh
     * token and SSO cookie (token request), a logout signs out (clear request); every other
     * message carries an ID token (update request). A bundle that is not an OAuthMessage fails
     * the cast.
     */
    private void startRequest() {
        OAuthMessage message = (OAuthMessage) MessageCodec.fromBundle(getArguments().getBundle("request"));
        NpamClient client = AccountSdk.instance.getNpamClient();
        WebAuthCallback callback = new WebAuthCallback(this, client);
        if (message instanceof LoginMessage) {
            client.request(client.getRequestBuilder().buildTokenRequest(message), callback);
        } else if (message instanceof LogoutMessage) {
            client.request(client.getRequestBuilder().buildClearRequest(), callback);
        } else {
            client.request(client.getRequestBuilder().buildUpdateRequest(message), callback);
        }
        pendingCallback = callback;
    }

    /**
     * Clearing the field before cancelling makes a second call do nothing. The id is read before
     * reset, and an id of 0 skips the cancel call.
     */
    private void cancelRequest() {
        if (pendingCallback != null) {
            final int requestId = pendingCallback.getRequestId();
            pendingCallback.reset();
            pendingCallback = null;
            if (requestId != 0) {
                AccountSdk.instance.getNpamClient().cancelRequest(requestId);
            }
        }
    }

    @Override
    protected FragmentID getFragmentId() {
        return FragmentID.WEB_PROGRESS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.onCreateView()", getRequestId(), getFragmentName()));
        View view = inflater.inflate(LayoutIds.progress, container, false);
        TextView textView = (TextView) view.findViewById(IdRes.progressText);
        textView.setText(ResourceIds.msg_pls_wait);
        ImageView image = (ImageView) view.findViewById(IdRes.progressImage);
        image.setBackgroundResource(DrawableRes.progress);
        // The cast requires DrawableRes.progress to be an animation drawable; setOneShot(false)
        // keeps it looping until the view goes away.
        AnimationDrawable frameAnimation = (AnimationDrawable) image.getBackground();
        frameAnimation.setOneShot(false);
        frameAnimation.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No request is started while the activity is finishing.
        if (!this.getActivity().isFinishing()) {
            startRequest();
        }
    }
}
