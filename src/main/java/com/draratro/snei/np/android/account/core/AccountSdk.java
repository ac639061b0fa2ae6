/*
 * Process-wide singleton that builds and holds the shared helpers used by the account service:
 * package info, cookies, credential store, request executor, client, version checker, update
 * notifier, whitelist manager and analytics. BaseApplication.onCreate calls initialize, which must
 * run before any getter is used, because every field starts null. onTerminate calls reset, which
 * drops most of these fields again. The request executor is built on the credential store, and the
 * client reaches the executor through this singleton. For that reason initialize creates the store
 * and executor before the client and before it issues its first reset request.
 */
package com.draratro.snei.np.android.account.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.draratro.snei.np.android.account.core.analytics.Analytics;
import com.draratro.snei.np.android.account.core.analytics.adobe.AnalyticsManager;
import com.draratro.snei.np.android.account.core.analytics.beacon.EventDispatcher;
import com.draratro.snei.np.android.account.core.common.security.SecurityPatch;
import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.notification.UpdateNotifier;
import com.draratro.snei.np.android.account.core.version.VersionChecker;
import com.draratro.snei.np.android.account.core.whitelist.CallerPackage;
import com.draratro.snei.np.android.account.core.whitelist.WhitelistManager;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistException;
import com.draratro.snei.np.android.common.LogTag;
import com.draratro.snei.np.android.common.cookie.CookieHelper;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

public final class AccountSdk {

    /**
     * Eagerly created shared instance through which the other classes here reach all of this
     * state.
     */
    public static final AccountSdk instance = new AccountSdk();
	private CookieHelper cookieHelper = null;
	private BroadcastReceiver receiver = null;
    private Context context = null;
    private RequestExecutor requestExecutor = null;
    private ClientInfo credentialStore = null;
	private PackageHelper packageHelper = null;
    private NpamClient npamClient = null;
    private VersionChecker versionChecker = null;
    private ActivityProvider activityProvider = null;
    private ServiceConfig serviceConfig = null;
    private WhitelistManager whitelistManager = null;
    private LogTag logTag = null;
    private UpdateNotifier updateNotifier = null;
    private Analytics analytics = null;

    public ActivityProvider getActivityProvider() {
    	return activityProvider;
    }
    
	/**
	 * When application is null this throws the reason code before any field is touched, so the
	 * failed call leaves earlier state unchanged.
	 */
	public void initialize(Application application, ActivityProvider activityProvider, ServiceConfig serviceConfig) throws NpamReasonCodeException {
		if (null == application) {
			throw new NpamReasonCodeException(-1895825153);
		}
		// A SecurityException from the patch is only logged, so initialization continues without
		// the patch.
		try {
			SecurityPatch.apply(false);
		}catch(SecurityException e){
			Log.w("SNPAM","SRPFIX Failed");
		}
		// Keeps the application-wide context, which outlives any single activity, for all the
		// helpers built below.
		context = application.getApplicationContext();
		this.activityProvider = activityProvider;
		this.serviceConfig = serviceConfig;
		packageHelper = new PackageHelper(context);
		cookieHelper = new CookieHelper(context);
		credentialStore = new ClientInfo(context);
		// The executor receives the same store object that getCredentialStore returns, so
		// NpamClient.getCredentialStore and this class's getter see one instance.
		requestExecutor = new RequestExecutor(credentialStore);
		npamClient = new NpamClient(context);
		versionChecker = new VersionChecker(context);
		updateNotifier = new UpdateNotifier(context);
		// The whitelist manager is built from the device's manufacturer and model as read from
		// DeviceCapabilities.
		whitelistManager = new WhitelistManager(DeviceCapabilities.instance.getManufacturer(), DeviceCapabilities.instance.getModel());
		packageHelper.init();

		analytics = new Analytics(context, new EventDispatcher());
		
		AnalyticsManager.initialize(context);
		// This first request goes through the singleton's getRequestExecutor, so it must come
		// after requestExecutor is assigned. With a null callback no bridge is created, so the
		// reset result is computed on the worker thread but delivered to no one.
		npamClient.request(npamClient.getRequestBuilder().buildResetRequest(), null);
	}
	
	/**
	 * Empty body; calling it has no effect.
	 */
	public void warmUp() {
	}

	/**
	 * Only some fields are cleared; cookieHelper, serviceConfig, activityProvider and whitelistManager
	 * keep their values.
	 */
	public void reset(Application application) {
	    // Analytics are shut down before the helpers are dropped. After reset, every getter for a
	    // cleared field returns null until initialize runs again.
	    AnalyticsManager.shutdown();
		// The null check lets reset run even when initialize never completed, for example after it
		// threw for a null application.
		if(null != packageHelper) {
			packageHelper.release();
		}
		updateNotifier = null;
		versionChecker = null;
		npamClient = null;
		requestExecutor = null;
		credentialStore = null;
		packageHelper = null;
		context = null;
		analytics = null;
	}   
    
	/**
	 * On devices that DeviceCapabilities reports as unsupported, this returns without any check.
	 * Otherwise any WhitelistException from verify reaches the caller. This needs initialize
	 * first, since context and whitelistManager start null.
	 */
	public void addToWhitelist(String packageName, String signature, String versionName) throws WhitelistException {
		if(DeviceCapabilities.instance.isSupported()) {
			whitelistManager.verify(CallerPackage.fromPackage(context, packageName, signature), versionName);
		}
	}

	public ServiceConfig getServiceConfig() {
	    return serviceConfig;
	}
	    
    public Context getContext() {
        return context;
    }

	/**
	 * Reads through packageHelper, so calling it before initialize or after reset throws
	 * NullPointerException.
	 */
	public int getUid() {
		return packageHelper.getApplicationInfo().uid;
	}

	/**
	 * Like getUid, this depends on packageHelper, which is null before initialize and after reset.
	 */
	public String getVersionName() {
		return packageHelper.getPackageInfo().versionName;
	}

	/**
	 * Returns null before initialize and after reset; NpamClient dereferences the result without a
	 * check.
	 */
	public RequestExecutor getRequestExecutor() {
		return requestExecutor;
	}

	public ClientInfo getCredentialStore() {
		return credentialStore;
	}

	public NpamClient getNpamClient() {
		return npamClient;
	}

	public CookieHelper getCookieHelper() {
		return cookieHelper;
	}

	public VersionChecker getVersionChecker() {
		return versionChecker;
	}

	public UpdateNotifier getUpdateNotifier() {
		return updateNotifier;
	}
	
	public Analytics getAnalyticsTracker() {
		return analytics;
	}
}
