/*
 * Hosts a WebView that runs a web sign-in or account page and turns the outcome into a result for
 * the hosting flow. onCreateView inflates the layout, then setUpView wires the WebView, its
 * clients and the optional browser bar. After that, setUpData either restores a saved WebView
 * state or builds a start URI from the message type and loads it. RedirectWebViewClient vets each
 * navigation, and when it reaches the redirect URI, handleOAuthRedirect parses the tokens, reads
 * the cookie for startUri and passes them on through submitResult. Load failures and setup
 * failures are turned into reason codes and routed through onError.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.IdRes;
import com.draratro.snei.np.android.account.core.LayoutIds;
import com.draratro.snei.np.android.account.core.analytics.adobe.AaFlow;
import com.draratro.snei.np.android.account.core.analytics.AnalyticsParams;
import com.draratro.snei.np.android.account.core.accessibility.WebViewBridge;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.error.ErrorMessages;
import com.draratro.snei.np.android.account.core.message.LoginMessage;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.message.SessionMessage;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.web.OAuthRequests;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.WebUrls;
import com.draratro.snei.np.android.common.cookie.CookieHelper;
import com.draratro.snei.np.android.common.data.ErrorCodes;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;
import com.draratro.snei.np.android.common.oauth.model.OAuthResponse;
import com.draratro.snei.np.android.common.oauth.model.OAuthUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * The fragment shows web pages.
 */
@SuppressLint("UseSparseArrays")
public class BrowserFragment extends BaseFragment {

    /** The instance factory. */
    public static final FragmentFactory FACTORY = new BrowserFactory();

    /** WebView error codes mapped to NPAM reason codes. */
    private static final HashMap<Integer, Integer> ERROR_CODES = new HashMap<Integer, Integer>();
    static {
        // Each WebViewClient error code gets its own reason code here; mapErrorCode looks codes up
        // in this table and falls back to the same value that ERROR_UNKNOWN maps to for anything
        // absent.
        ERROR_CODES.put(WebViewClient.ERROR_AUTHENTICATION, -2146631679);
        ERROR_CODES.put(WebViewClient.ERROR_BAD_URL, -2146631678);
        ERROR_CODES.put(WebViewClient.ERROR_CONNECT, -2146631677);
        ERROR_CODES.put(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, -2146631676);
        ERROR_CODES.put(WebViewClient.ERROR_FILE, -2146631675);
        ERROR_CODES.put(WebViewClient.ERROR_FILE_NOT_FOUND, -2146631674);
        ERROR_CODES.put(WebViewClient.ERROR_HOST_LOOKUP, -2146631673);
        ERROR_CODES.put(WebViewClient.ERROR_IO, -2146631672);
        ERROR_CODES.put(WebViewClient.ERROR_PROXY_AUTHENTICATION, -2146631671);
        ERROR_CODES.put(WebViewClient.ERROR_REDIRECT_LOOP, -2146631664);
        ERROR_CODES.put(WebViewClient.ERROR_TIMEOUT, -2146631663);
        ERROR_CODES.put(WebViewClient.ERROR_TOO_MANY_REQUESTS, -2146631662);
        ERROR_CODES.put(WebViewClient.ERROR_UNKNOWN, -2146631661);
        ERROR_CODES.put(WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME, -2146631660);
        ERROR_CODES.put(WebViewClient.ERROR_UNSUPPORTED_SCHEME, -2146631659);
    }

    /**
     * Bridge wrapped around the WebView in setUpView; tearDownView detaches it and drops the
     * reference.
     */
    private WebViewBridge webViewHelper;

    /**
     * Base URI of the environment, whose cookie handleOAuthRedirect reads after the redirect; kept
     * across recreation under the "riC" key, and null for session pages past sequence 1.
     */
    private Uri startUri = null;

    /**
     * Package-private so the WebView clients and click listeners can reach it; null before
     * setUpView and after tearDownView, which is why those callers check it.
     */
    WebView webView = null;

    /**
     * Null when DeviceCapabilities hides the progress bar, in which case ProgressChromeClient
     * skips all updates.
     */
    ProgressBar progressBar = null;

    /**
     * Decides per URL whether the fragment handles a navigation instead of the WebView; it is
     * built in setUpData with the current redirectUri, and BrowserWebViewClient consults it only
     * while the fragment is active.
     */
    RedirectWebViewClient redirectClient;

    /**
     * URI whose arrival ends the flow, taken from the OAuth config; saved under "EIe", and null
     * for session pages past sequence 1.
     */
    private Uri redirectUri;

    /**
     * Reset for each setup in setUpData; the first onPageFinished after that sets it and
     * moves focus to the WebView.
     */
    boolean pageReady = false;

    /**
     * The fragment takes part in the options menu from construction on.
     */
    public BrowserFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Called by RedirectWebViewClient.onBaseUri when navigation reaches the redirect URI. Any
     * exception from parsing, the status check or submission is turned into a reason code by
     * ResultBundler and sent to onError, so nothing propagates to the WebView callback.
     */
    void handleOAuthRedirect(Uri uri) {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.onOAuthRedirected(%s)", getRequestId(),
                getFragmentName(), uri));
        try {
            OAuthResponse response = OAuthUtil.parse(uri);

            // The status is checked against HTTP_MOVED_TEMP (302); anything this throws ends in
            // onError below.
            OAuthUtil.checkStatus(response, HttpURLConnection.HTTP_MOVED_TEMP);
            CookieHelper cookieHelper = AccountSdk.instance.getCookieHelper();
            // The cookie is read for the environment base URI captured in setUpData, not for the
            // redirect URI being handled.
            String cookie = cookieHelper.getCookie(startUri);
            MessageBase req = getAuthRequest();
            String refreshToken = response.getRefreshToken("");

            // Only message types 2, 3 and 5, the ones set up with the "code" response type, pick
            // up an ID token; every other type submits null.
            String idToken = null;
            switch (req.getType()) {
            case 2:
            case 3:
            case 5:
                idToken = response.getIdToken();
                break;
            }

            Logger.info("SNPAM.d", String.format("[0x%08X] onOAuthRedirected:cookie:%s", getRequestId(),
                    TextUtils.isEmpty(cookie) ? "none" : "present"));
            submitResult(refreshToken, cookie, idToken);
            return;

        } catch (Exception e) {
            onError(ResultBundler.toErrorResult(e).getResultCode());
            return;
        }
    }

    /**
     * Chooses and loads the first page, and needs setUpView to have run first because both the
     * restore and the fresh path use webView. A missing message, an unsupported type, an unknown
     * session sequence or a start URI that fails the inbound check throws NpamReasonCodeException,
     * which onCreateView routes to onError.
     */
    private void setUpData(Bundle savedInstanceState) throws NpamReasonCodeException {

        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.setUpData(%s)", getRequestId(), getFragmentName(),
                savedInstanceState));

        pageReady = false;
        MessageBase message = getAuthRequest();

        if (message == null) {
            throw new NpamReasonCodeException(-1895825153);
        }

        final String env = message.getEnvironment();
        AccountSdk sdk = AccountSdk.instance;


        boolean stateRestored = false;

        // On recreation the URIs are read back from the keys written in onSaveInstanceState; an
        // empty or absent string yields null.
        if (savedInstanceState != null) {
            Bundle webviewState = savedInstanceState.getBundle("Fgd");
            String startUrlString = savedInstanceState.getString("riC");
            String redirectUriString = savedInstanceState.getString("EIe");

            if (TextUtils.isEmpty(startUrlString)) {
                startUri = null;
            } else {
                startUri = Uri.parse(startUrlString);
            }

            if (TextUtils.isEmpty(redirectUriString)) {
                redirectUri = null;
            } else {
                redirectUri = Uri.parse(redirectUriString);
            }

            // Only a saved WebView state counts as a restore; without it the URIs read above are
            // overwritten by the fresh setup below, since every accepted message type sets both.
            if (webviewState != null) {
                // restore
                redirectClient = new RedirectWebViewClient(this,  redirectUri);
                // No loadUrl is issued on this path; the WebView continues from its restored
                // history.
                webView.restoreState(webviewState);
                stateRestored = true;
            }
        }

        if (!stateRestored) {


            ClientInfo clientInfo = sdk.getCredentialStore();
            CookieHelper cookieHelper = sdk.getCookieHelper();

            Uri uri;
            // Type 1 uses the default OAuth config with the "token" response type. Types 2, 3 and
            // 5 use the message's own credentials with "code" and also put the stored client
            // cookie on the authorize URI. Type 10 is a session page.
            switch (message.getType()) {
            case 1: {
                OAuthMessage msg = (OAuthMessage) message;
                OAuthConfig oauthConfig = DeviceCapabilities.getDefaultOAuthConfig();
                OAuthParams params = msg.createRequest();
                startUri = DeviceCapabilities.getBaseUri(env);
                redirectUri = oauthConfig.getRedirectUri();
                OAuthRequests.addNoAccountCancelLink(params.getExtras());
                AnalyticsParams.addDefaults(getActivity(), params.getExtras(), msg.getCallerUid(), msg.getPackageName());
                
                uri = OAuthRequests.buildAuthorizeUri(env, "token", oauthConfig,
                        params, null);
                break;
            }
            case 2:
            case 3:
            case 5: {
                OAuthMessage msg = (OAuthMessage) message;
                OAuthConfig oauthConfig = msg.createCredentials();
                OAuthParams params = msg.createRequest();
                startUri = DeviceCapabilities.getBaseUri(env);
                redirectUri = oauthConfig.getRedirectUri();
                OAuthRequests.addNoAccountCancelLink(params.getExtras());
                AnalyticsParams.addDefaults(getActivity(), params.getExtras(), msg.getCallerUid(), msg.getPackageName());
                uri = OAuthRequests.buildAuthorizeUri(env, "code", oauthConfig,
                        params, null);
                String cookie = clientInfo.getClientCookie();
                // The stored client cookie is set on the authorize URI before it is loaded, so the
                // first request already carries it.
                cookieHelper.setCookie(uri, cookie);
                break;
            }
            case 10: {
                SessionMessage msg = (SessionMessage) message;
                // Sequence 1 opens the authorize page with empty params and "" as the last
                // argument. Any other sequence is looked up as an account page and is loaded with
                // the client cookie set on the environment base URI.
                if (msg.getSequence() == 1) {
                    OAuthConfig oauthConfig = DeviceCapabilities.getDefaultOAuthConfig();
                    OAuthParams params = new OAuthParams();
                    startUri = DeviceCapabilities.getBaseUri(env);
                    redirectUri = oauthConfig.getRedirectUri();
                    uri = OAuthRequests.buildAuthorizeUri(env, "token", oauthConfig,
                            params, "");
                } else {
                    // With both URIs null, the redirect client below is built with a null redirect
                    // URI.
                    startUri = null;
                    redirectUri = null;
                    uri = WebUrls.getUri(msg.getSequence(), msg.getToken(), env);
                    if (uri == null) {
                        // no account page has this sequence
                        throw new NpamReasonCodeException(-1895825153);
                    }
                    String cookie = clientInfo.getClientCookie();
                    Uri domain = DeviceCapabilities.getBaseUri(env);
                    cookieHelper.setCookie(domain, cookie);
                }
                break;
            }
            default:
                throw new NpamReasonCodeException(-1895825153);
            }

            // The analytics flow starts only on a fresh load, never on a restore.
            AaFlow aaFlow = getAnalytics();
            if (aaFlow != null) {
                aaFlow.startFlow();
            }
            // DeviceCapabilities may substitute the URI; null means keep the one built above.
            Uri replacedUri = DeviceCapabilities.replaceUri(uri);
            if (replacedUri != null) {
                uri = replacedUri;
            }

            // Created only once redirectUri is final for this load, since the client receives it
            // at construction.
            redirectClient = new RedirectWebViewClient(this, redirectUri);
            // The start URI itself must pass the redirect client's inbound check before it is
            // loaded; otherwise setup fails with a reason code.
            if (redirectClient.isInboundUrl(uri.toString())) {
                webView.loadUrl(uri.toString());
            } else {
                Logger.warnFormatted("SNPAM.d", "Failed to initial URI validation. uri=%s", uri);
                throw new NpamReasonCodeException(-1895825153);
            }
        }

    }

    /**
     * Runs before setUpData. Shows the browser bar with its reload and close buttons only when
     * DeviceCapabilities enables it. Configures the WebView with file and content access off,
     * JavaScript on, and a wide viewport in overview mode.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpView(View view) {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.setUpView", getRequestId(), getFragmentName()));

        if (DeviceCapabilities.isBrowserBarEnabled()) {
            view.findViewById(IdRes.browserBar).setVisibility(View.VISIBLE);

            Button b = (Button) view.findViewById(IdRes.buttonWebReload);
            b.setOnClickListener(new ReloadClickListener(this));
            b = (Button) view.findViewById(IdRes.buttonWebClose);
            b.setOnClickListener(new CloseClickListener(this));
        }

        // Cookie acceptance is switched on before any page loads, since setUpData sets cookies and
        // handleOAuthRedirect reads them.
        AccountSdk.instance.getCookieHelper().setAcceptCookies(true);

        if (DeviceCapabilities.isProgressBarHidden()) {
            progressBar = null;
        } else {
            progressBar = (ProgressBar) view.findViewById(IdRes.progressbar_Horizontal);
        }

        webView = (WebView) view.findViewById(IdRes.webView);

        // BrowserWebViewClient handles page events, errors and URL overrides, and
        // ProgressChromeClient drives the progress bar.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webViewHelper = new WebViewBridge(webView);

    }

    /**
     * Reuses the request when it is already an OAuthMessage; otherwise its fields are copied into
     * a new LoginMessage. The cookie goes into the access-token slot before the request is handed
     * to submitRequest.
     */
    private void submitResult(String refreshToken, String cookie, String idToken) {
        MessageBase messageBase = getAuthRequest();
        OAuthMessage request;
        if (messageBase instanceof OAuthMessage) {
            request = (OAuthMessage) messageBase;
        } else {
            request = new LoginMessage();
            request.copyFrom(messageBase);
        }
        request.setAccessToken(cookie);
        request.setRefreshToken(refreshToken);
        request.setIdToken(idToken);
        submitRequest(request);
    }

    /**
     * Example: ERROR_TIMEOUT maps to -2146631663, while any code not in the table gets
     * -2146631661, the same value as ERROR_UNKNOWN.
     */
    static int mapErrorCode(int errorCode) {
        if (ERROR_CODES.containsKey(errorCode)) {
            return ERROR_CODES.get(errorCode);
        }
        return -2146631661;
    }

    /**
     * Hands the URI to whatever app handles ACTION_VIEW; when no such app exists, the failure is
     * logged and a short toast is shown instead of the exception escaping.
     */
    void openExternal(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.verboseFormatted("SNPAM.d", "%s: %s", e.getClass().getSimpleName(), e.getMessage());
            Toast.makeText(getActivity(), ErrorMessages.getMessage(-2146762751),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onDestroy; it stops any load and drops the WebView and bridge, so the null
     * checks in the clients and listeners see that the view is gone.
     */
    private void tearDownView() {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.tearDownView()", getRequestId(), getFragmentName()));
        if (webView != null) {
            webView.stopLoading();
        }
        webView = null;
        if (webViewHelper != null) {
            webViewHelper.detach();
            webViewHelper = null;
        }

    }

    @Override
    protected FragmentID getFragmentId() {
        return FragmentID.WEB;
    }

    /**
     * Any key event first steps back through the WebView history; only when there is no history
     * left does the base class handle it.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean handled;

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;

        } else {
            handled = super.onKeyEvent(keyCode, event);

        }
        return handled;
    }

    @Override
    protected boolean isBackBlocked() {
        // back key is forcibly blocked.
        return true;
    }

    /**
     * Does nothing when the activity has no browser bar view, or when the theme does not resolve
     * actionBarSize.
     */
    private void adjustToolbarHeight() {

        Activity activity = getActivity();
        View toolbar = activity.findViewById(IdRes.browserBar);
        if (toolbar == null) {
            return;
        }
        // Match the browser bar height to the theme's action bar size.
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            Resources res = this.getResources();
            // Converts the attribute's complex dimension into pixels for the current display
            // metrics.
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = actionBarHeight;
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * This is the only caller of adjustToolbarHeight, so the bar keeps its layout height until the
     * first configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustToolbarHeight();

    }

    /**
     * Order matters here: setUpView must create webView before setUpData loads into it. On a setup
     * failure the view is returned as null and onError receives the reason code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.onCreateView()", getRequestId(), getFragmentName()));

        View view = null;
        try {
            view = inflater.inflate(LayoutIds.browser, container, false);
            setUpView(view);
            setUpData(savedInstanceState);
        } catch (NpamReasonCodeException ex) {
            view = null;
            onError(ex.getReasonCode());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tearDownView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {

            if (webView != null) {
                Bundle webviewState = new Bundle();
                webView.saveState(webviewState);
                // The keys "Fgd", "EIe" and "riC" must match the ones read in setUpData.
                // Null URIs are left out and read back as null.
                outState.putBundle("Fgd", webviewState);
            }
            if (redirectUri != null) {
                outState.putString("EIe", redirectUri.toString());
            }
            if (startUri != null) {
                outState.putString("riC", startUri.toString());
            }
        }
    }

    /**
     * Cookies set during the flow are flushed each time the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        final CookieHelper cookieHelper = AccountSdk.instance.getCookieHelper();
        cookieHelper.flushCookies();
    }

    /**
     * Shared failure path, reached from setup, redirect parsing, the redirect client and WebView
     * load errors.
     */
    void onError(int npamReason) {
        Logger.verbose("SNPAM.d", String.format("[0x%08X] %s.onError(0x%08X)", getRequestId(), getFragmentName(),
                npamReason));
        if(ErrorCodes.isKnownError(npamReason)) {
            failWithUnknownError();
        } else {
            finishWithResult(ResultBundler.createErrorResult(npamReason));
        }

    }

    /**
     * Only http and https, compared case-insensitively, are accepted. A URI with no scheme counts
     * as unsupported, and RedirectWebViewClient.handleOutbound then absorbs it without opening
     * anything.
     */
    boolean isSupportedScheme(Uri uri) {
        String scheme = uri.getScheme();
        boolean result = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (!result) {
            Logger.warnFormatted("SNPAM.d", "[0x%08X] %s: Unsupported Scheme:\"%s\"", getRequestId(),
                    getFragmentName(), scheme);
        }
        return result;
    }
}
