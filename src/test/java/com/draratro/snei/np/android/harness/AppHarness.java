package com.draratro.snei.np.android.harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.draratro.snei.np.android.account.DefaultActivityProvider;
import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.stubs.BeaconCollector;
import com.draratro.snei.np.android.stubs.DocumentServer;
import com.draratro.snei.np.android.stubs.SignInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app under Robolectric against the stand-ins of stubs/: starts them, plays a caller app
 * that starts the gateway activity for a result, moves each started activity through its life
 * cycle and hands results back, as the system would, and plays the user's part on the sign-in page.
 * Screens (the fragment shown in the content view and its visible texts) are recorded as they show.
 */
public final class AppHarness {

    /** The package a sample caller claims (the activity that starts the gateway). */
    public static final String CALLER_PACKAGE = "com.example.caller";

    public static final int CALLER_REQUEST = 7;

    /** Knows the app's own client and the sample caller's. */
    public final SignInServer signIn = new SignInServer()
            .addClient(DeviceCapabilities.getDefaultOAuthConfig().getClientId(),
                    DeviceCapabilities.getDefaultOAuthConfig().getClientSecret())
            .addClient("sample-client-id", "sample-client-secret");
    public final DocumentServer versionInfo = new DocumentServer("/versioninfo.xml");
    public final DocumentServer whitelist = new DocumentServer("/whitelist.xml");
    public final BeaconCollector beacons = new BeaconCollector();

    /** Each screen as it was shown, in order. */
    public final List<String> screens = new ArrayList<>();

    /** The intents for other apps' screens (browser, settings), in the order they were started. */
    public final List<Intent> external = new ArrayList<>();

    private final PrintStream out;
    private final List<Record> records = new ArrayList<>();
    private Fragment lastFragment;

    /** A started activity, the one that started it and the intent it was started with. */
    private static final class Record {
        ActivityController<? extends Activity> controller;
        Record parent;
        Intent intent;
        boolean done;
    }

    /** The caller app's activity: keeps what it receives. */
    public static class SampleCaller extends Activity {
        public boolean received;
        public int resultCode;
        public Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            this.received = true;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** @param out where screens and pages are printed as they show; null prints nothing */
    public AppHarness(PrintStream out) {
        this.out = out;
        // the device's network is up: its sticky broadcast reaches each receiver as it registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The extras of a sample calling app: its own OAuth client (used by types 2, 3 and 5) and a session sequence (type 10). */
    public static Bundle sampleClient() {
        Bundle b = new Bundle();
        b.putString("lFo", "sample-client-id");
        b.putString("uRs", "sample-client-secret");
        b.putString("nzD", "https://caller.example/oauth/redirect");
        b.putString("RLN", "openid");
        b.putString("DRm", "sample-client-id");
        b.putString("QVd", "openid");
        // the client secret a client-info request (type 3) hands to the auth gateway
        b.putString("wag", "sample-client-secret");
        // a session request (type 10): sequence 1 is the sign-in page
        b.putInt("aiI", 1);
        return b;
    }

    /** A caller app's request: the SDK's action, the message type and its extras (MessageCodec.parseIntent). */
    public static Intent buildRequest(int type, Bundle extras) {
        Intent intent = new Intent(new DefaultActivityProvider().getAction());
        intent.putExtra("IaX", type);
        intent.putExtra("J7c", extras);
        return intent;
    }

    /** Starts the caller, which starts the request for a result; the gateway is started from it. */
    public SampleCaller startCaller(Intent request) {
        Record caller = new Record();
        caller.controller = Robolectric.buildActivity(SampleCaller.class).setup();
        records.add(caller);
        caller.controller.get().startActivityForResult(request, CALLER_REQUEST);
        waitUntil(() -> false, 0);
        return (SampleCaller) caller.controller.get();
    }

    /** Idles the main looper, moves the activities along and records screens until the condition holds. */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The activity on top: the last one started that has not finished. */
    private Record top() {
        Record top = null;
        for (Record r : records) {
            top = r.done ? top : r;
        }
        return top;
    }

    /** Turns the device (portrait and landscape in turn) and hands the change to the top activity, as the system does. */
    public void rotate() {
        boolean portrait = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
        top().controller.configurationChange();
    }

    /** Starts what the activities asked to start and hands the results of finished ones back. */
    private void step() {
        // The started intents are kept for the whole app, not per activity: the top one started it.
        Record top = top();
        ShadowActivity.IntentForResult started = top == null ? null
                : shadowOf(top.controller.get()).getNextStartedActivityForResult();
        if (started != null) {
            start(top, started.intent);
        }
        for (Record r : new ArrayList<>(records)) {
            Activity a = r.controller.get();
            if (!r.done && a.isFinishing() && r.parent != null) {
                r.done = true;
                Activity parent = r.parent.controller.get();
                int code = shadowOf(a).getResultCode();
                Intent data = shadowOf(a).getResultIntent();
                print("[finish] " + a.getClass().getSimpleName() + " result " + code);
                r.controller.pause().stop().destroy();
                shadowOf(parent).receiveResult(r.intent, code, data);
                if (!parent.isFinishing()) {
                    r.parent.controller.resume();
                }
            }
        }
    }

    private void start(Record parent, Intent started) {
        Intent intent = started;
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // another app's screen (a link opened outside): nothing runs it here
                print("[external] " + intent);
                external.add(intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        print("[start] " + cls.getSimpleName());
        Record r = new Record();
        r.parent = parent;
        r.intent = started;
        r.controller = Robolectric.buildActivity(cls, intent);
        Activity caller = parent.controller.get();
        shadowOf(r.controller.get()).setCallingActivity(caller instanceof SampleCaller
                ? new ComponentName(CALLER_PACKAGE, CALLER_PACKAGE + ".MainActivity")
                : caller.getComponentName());
        // every screen, even one that shows and goes within one idle of the looper
        r.controller.get().getFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        showScreen(f);
                    }
                }, false);
        records.add(r);
        parent.controller.pause();
        r.controller.setup();
    }

    private void showScreen(Fragment f) {
        lastFragment = f;
        List<String> texts = new ArrayList<>();
        if (f.getView() != null) {
            collectTexts(f.getView(), texts);
        }
        String line = f.getClass().getSimpleName() + ": " + String.join(" | ", texts);
        screens.add(line);
        print("[screen] " + line);
    }

    private static void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView) {
            texts.add("WebView " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                texts.add((v instanceof android.widget.Button ? "[" + t + "]" : "\"" + t + "\""));
            }
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The view with the id on the shown screen, null when it has none. */
    public View find(int id) {
        View v = lastFragment != null && lastFragment.isResumed() ? lastFragment.getView() : null;
        return v == null ? null : v.findViewById(id);
    }

    /** The WebView of the shown screen, null when it has none. */
    public WebView webView() {
        View v = lastFragment != null && lastFragment.isResumed() ? lastFragment.getView() : null;
        return v == null ? null : findWebView(v);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Plays the user on the page the WebView loaded last, as a browser would: GETs it, posts its
     * form with the user name and password, keeps the answer's cookies in the CookieManager and
     * hands the redirect to the WebView's client (loading it when the client does not take it).
     */
    public void playSignInPage(String userName, String password) throws IOException {
        WebView webView = webView();
        String url = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String page = showPage();
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page == null ? "" : page);
        if (!form.find()) {
            throw new IllegalStateException("no form on " + url);
        }
        URL action = new URL(new URL(url), form.group(1).replace("&amp;", "&").replace("&quot;", "\""));
        HttpURLConnection post = (HttpURLConnection) action.openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = post.getOutputStream()) {
            body.write(("username=" + URLEncoder.encode(userName, StandardCharsets.UTF_8)
                    + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        // header names are read without case, as a browser does (the stand-in's server sends "Set-cookie")
        List<String> setCookies = null;
        for (Map.Entry<String, List<String>> header : post.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                setCookies = header.getValue();
                for (String c : setCookies) {
                    CookieManager.getInstance().setCookie(action.toString(), c);
                }
            }
        }
        String location = post.getHeaderField("Location");
        print("[browser] POST " + action.getPath() + " -> " + status
                + (setCookies != null ? " (cookie set)" : "") + " Location " + shorten(location));
        if (location == null) {
            throw new IllegalStateException("no redirect from the sign-in form: " + status);
        }
        location = new URL(action, location).toString();
        if (!client.shouldOverrideUrlLoading(webView, location)) {
            webView.loadUrl(location);
        }
    }

    /**
     * Shows the page the WebView loaded last, as a browser would: GETs it with its cookies, hands
     * each redirect to the WebView's client and follows it when the client does not take it, and
     * prints the page's text. Returns the page, null when the client took a redirect.
     */
    public String showPage() throws IOException {
        WebView webView = webView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = shadowOf(webView).getLastLoadedUrl();
        client.onPageStarted(webView, url, null);
        while (true) {
            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            get.setInstanceFollowRedirects(false);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                get.setRequestProperty("Cookie", cookie);
            }
            String page = read(get);
            String location = get.getHeaderField("Location");
            if (location == null) {
                client.onPageFinished(webView, url);
                print("[page] " + page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                return page;
            }
            url = new URL(new URL(url), location).toString();
            print("[browser] GET -> " + get.getResponseCode() + " Location " + shorten(url));
            if (client.shouldOverrideUrlLoading(webView, url)) {
                return null;
            }
        }
    }

    /** Taps the page's link that starts with the prefix: hands it to the WebView's client, as the WebView does. */
    public void tapLink(String page, String prefix) {
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(page);
        if (!link.find()) {
            throw new IllegalStateException("no link " + prefix + " on the page");
        }
        WebView webView = webView();
        print("[browser] tap " + link.group(1));
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1))) {
            webView.loadUrl(link.group(1));
        }
    }

    /** Signs the user in with a login (type 1) of the sample caller on the sign-in page; gives the caller. */
    public SampleCaller signInOnPage(String userName, String password) throws IOException {
        SampleCaller caller = startCaller(buildRequest(1, sampleClient()));
        waitUntil(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null, 20000);
        playSignInPage(userName, password);
        waitUntil(() -> caller.received, 30000);
        return caller;
    }

    private static String read(HttpURLConnection c) throws IOException {
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** The extras of a result intent, one "key=value" each, sorted. */
    public static String describe(Intent data) {
        if (data == null || data.getExtras() == null) {
            return "(no extras)";
        }
        Bundle extras = data.getExtras();
        List<String> lines = new ArrayList<>();
        for (String key : new TreeSet<>(extras.keySet())) {
            lines.add(key + "=" + extras.get(key));
        }
        return String.join("\n  ", lines);
    }

    private static String shorten(String s) {
        return s == null || s.length() <= 120 ? s : s.substring(0, 117) + "...";
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
