package com.draratro.snei.np.android.account.core.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.activity.BaseMainActivity;
import com.draratro.snei.np.android.account.core.update.PackageVersionInfo;
import com.draratro.snei.np.android.account.core.update.VersionInfoReaderException;
import com.draratro.snei.np.android.account.core.version.VersionChecker;
import com.draratro.snei.np.android.common.Logger;

/**
 * Shows the screens of {@link BaseMainActivity}, one at a time, in the activity's content view.
 * INIT has no screen of its own: it starts the version check, which leads to UPDATE when the
 * installed version may no longer be used, or else to WEB.
 */
public class FragmentRouter {

    private static final String LOG_TAG = "SNPAM.d";

    final BaseMainActivity activity;

    /** The resumed fragment, registered through the host's registerFragment. */
    private BaseFragment currentFragment = null;

    /**
     * True from onSaveInstanceState until onStart, when no transaction may be committed; the last
     * screen asked for meanwhile is shown on resume.
     */
    private boolean paused = false;

    private FragmentID pendingFragmentId = null;

    private Bundle pendingArgs = null;

    /**
     * Created with the activity object, before its onCreate; nothing of the activity is used here.
     */
    public FragmentRouter(BaseMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the screen, or runs the version check for INIT.
     *
     * @param fragmentId the screen
     * @param args the fragment arguments, may be null
     */
    public void showFragment(FragmentID fragmentId, Bundle args) {
        if (paused) {
            Logger.verbose(LOG_TAG, String.format("FragmentRouter.showFragment(%s) deferred", fragmentId));
            pendingFragmentId = fragmentId;
            pendingArgs = args;
            return;
        }
        Logger.verbose(LOG_TAG, String.format("[0x%08X] FragmentRouter.showFragment(%s)", getRequestId(), fragmentId));
        AccountSdk.instance.getAnalyticsTracker().logFragment(activity.getRequest(), fragmentId);

        switch (fragmentId) {
        case INIT:
            startVersionCheck();
            break;
        case UPDATE:
            replaceFragment(UpdateFragment.UPDATE_FACTORY, args);
            break;
        case WEB:
            replaceFragment(BrowserFragment.FACTORY, args);
            break;
        case WEB_PROGRESS:
            replaceFragment(ProgressFragment.FACTORY, args);
            break;
        case WEB_ERROR:
            replaceFragment(ErrorFragment.ERROR_FACTORY, args);
            break;
        default:
            Logger.warn(LOG_TAG, String.format("FragmentRouter.showFragment: no screen for %s", fragmentId));
            break;
        }
    }

    private int getRequestId() {
        return (activity.getRequest() != null) ? activity.getRequest().getRequestId() : 0;
    }

    private void replaceFragment(FragmentFactory factory, Bundle args) {
        final Fragment fragment = (Fragment) factory.instantiate(args);
        activity.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, factory.getClassName())
                .commit();
    }

    /**
     * Reads the version-info document on a worker thread, then shows the next screen on the main
     * thread. A failed read goes on to WEB.
     */
    private void startVersionCheck() {
        final VersionChecker checker = AccountSdk.instance.getVersionChecker();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FragmentID next = FragmentID.WEB;
                Bundle args = null;
                try {
                    final PackageVersionInfo info = checker.fetch();
                    final int status = checker.check(info);
                    Logger.info(LOG_TAG, String.format("FragmentRouter: version check %d", status));
                    // An update that is only available does not stop the sign-in; the update
                    // screen is the mandatory-update (or terminated) screen.
                    if (status == VersionChecker.UPDATE_MANDATORY || status == VersionChecker.SUPPORT_TERMINATED) {
                        next = FragmentID.UPDATE;
                        args = new Bundle();
                        args.putString("infoUrl", info.getInfoUrl());
                        args.putString("appUrl", info.getAppUrl());
                        args.putBoolean("isSupportTerminated", status == VersionChecker.SUPPORT_TERMINATED);
                    }
                } catch (VersionInfoReaderException e) {
                    Logger.infoWithCause(LOG_TAG, String.format("FragmentRouter: version check failed 0x%08X",
                            e.getCode()), e);
                }
                final FragmentID fragmentId = next;
                final Bundle fragmentArgs = args;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the document was read.
                        if (!activity.isFinishing()) {
                            showFragment(fragmentId, fragmentArgs);
                        }
                    }
                });
            }
        }, "VersionCheck").start();
    }

    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Only the current fragment can unregister itself, so a fragment pausing after its successor
     * resumed leaves the successor registered.
     */
    public void clearCurrentFragment(BaseFragment fragment) {
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public boolean isSameFragment(BaseFragment fragment) {
        return (fragment != null) && (currentFragment == fragment);
    }

    /**
     * The framework passes the change to the fragments itself; nothing else depends on it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.verbose(LOG_TAG, String.format("FragmentRouter.onConfigurationChanged(orientation=%d)",
                newConfig.orientation));
    }

    /**
     * Offers the key to the current fragment.
     *
     * @return true when the fragment consumed it
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return (currentFragment != null) && currentFragment.onKeyEvent(keyCode, event);
    }

    /**
     * Transactions may be committed again (onStart); shows a screen asked for while paused.
     */
    public void onResume() {
        paused = false;
        if (pendingFragmentId != null) {
            final FragmentID fragmentId = pendingFragmentId;
            final Bundle args = pendingArgs;
            pendingFragmentId = null;
            pendingArgs = null;
            showFragment(fragmentId, args);
        }
    }

    /**
     * The activity saved its state; transactions wait for onResume.
     */
    public void onPause() {
        paused = true;
    }
}
