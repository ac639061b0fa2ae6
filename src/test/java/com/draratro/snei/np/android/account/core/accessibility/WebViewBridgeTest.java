package com.draratro.snei.np.android.account.core.accessibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page's JavaScript deciding what the screen reader announces for the sign-in WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void pageTextIsAnnounced() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        List<Boolean> sentOnMainThread = new ArrayList<>();
        WebView webView = new WebView(activity) {
            @Override
            public void sendAccessibilityEvent(int eventType) {
                sentOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                super.sendAccessibilityEvent(eventType);
            }
        };
        activity.setContentView(webView);
        new WebViewBridge(webView);

        // what the page calls, on the bridge's own thread: npAndroidAccountIF.setAccessibilityText(label, text)
        JavascriptBridge page = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("npAndroidAccountIF");
        Thread bridgeThread = new Thread(() -> page.setAccessibilityText("Signed in", "Sign-in page"));
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, true), sentOnMainThread);

        AccessibilityEvent changed = null;
        for (AccessibilityEvent e : shadowOf(manager).getSentAccessibilityEvents()) {
            changed = e.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED ? e : changed;
        }
        assertEquals("[Signed in]", changed.getText().toString());
        assertEquals("Sign-in page", webView.getContentDescription());
    }
}
