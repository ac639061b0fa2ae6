package com.draratro.snei.np.android.account.core.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draratro.snei.np.android.account.core.activity.BaseAuthActivity;
import com.draratro.snei.np.android.account.core.activity.BaseMainActivity;
import com.draratro.snei.np.android.account.core.analytics.adobe.AaFlow;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ErrorResult;

/**
 * Base of the screens shown by {@link BaseMainActivity}. A fragment is active from onResume to
 * onPause, while it is registered with the host; callbacks that arrive outside that time are
 * ignored by the fragments that check {@link #isActive()}.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * @return the screen this fragment shows
     */
    protected abstract FragmentID getFragmentId();

    /**
     * @return the name used in log lines
     */
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    /**
     * The id of the request being served, 0 when there is none (before attach or after detach).
     */
    public int getRequestId() {
        final MessageBase request = getAuthRequest();
        return (request != null) ? request.getRequestId() : 0;
    }

    public BaseAuthActivity getHostActivity() {
        return (BaseAuthActivity) getActivity();
    }

    /**
     * The request the host activity serves; null while the fragment is detached.
     */
    public MessageBase getAuthRequest() {
        final BaseAuthActivity host = getHostActivity();
        return (host != null) ? host.getRequest() : null;
    }

    /**
     * The host's analytics flow; null when the request is not tracked.
     */
    protected AaFlow getAnalytics() {
        final BaseAuthActivity host = getHostActivity();
        return (host != null) ? host.getTracker() : null;
    }

    public boolean isActive() {
        final BaseMainActivity host = (BaseMainActivity) getActivity();
        return (host != null) && host.isFragmentRegistered(this);
    }

    /**
     * Replaces this screen with another one.
     */
    void showFragment(FragmentID fragmentId, Bundle args) {
        ((BaseMainActivity) getActivity()).navigateTo(fragmentId, args);
    }

    /**
     * Hands the request to the progress screen, which runs it; the message travels under
     * "request".
     */
    protected void submitRequest(OAuthMessage request) {
        final Bundle args = new Bundle();
        args.putBundle("request", MessageCodec.toBundle(request));
        showFragment(FragmentID.WEB_PROGRESS, args);
    }

    /**
     * Finishes the host with the result: an error result is returned as canceled, like every
     * other error the host reports, any other result as OK.
     */
    protected void finishWithResult(BaseResult result) {
        final BaseAuthActivity host = getHostActivity();
        if (result instanceof ErrorResult) {
            host.cancelWithResult(result);
        } else {
            host.finishWithResult(result);
        }
        host.finish();
    }

    /**
     * Finishes the host with the unknown-error code.
     */
    protected void failWithUnknownError() {
        final BaseAuthActivity host = getHostActivity();
        host.setResultCode(-1895825153);
        host.finish();
    }

    /**
     * Called with the back key while this fragment is current.
     *
     * @return true when the key is consumed
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return isBackBlocked();
    }

    /**
     * @return true to keep the back key from closing the screen
     */
    protected boolean isBackBlocked() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseMainActivity) getActivity()).registerFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseMainActivity) getActivity()).unregisterFragment(this);
    }
}
