package com.draratro.snei.np.android.account.core.accessibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page's JavaScript deciding what the screen reader announces for the sign-in WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void pageTextIsAnnounced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        new WebViewBridge(webView);

        // what the page calls: npAndroidAccountIF.setAccessibilityText(label, text)
        ((JavascriptBridge) shadowOf(webView).getJavascriptInterface("npAndroidAccountIF"))
                .setAccessibilityText("Signed in", "Sign-in page");

        AccessibilityEvent changed = null;
        for (AccessibilityEvent e : shadowOf(manager).getSentAccessibilityEvents()) {
            changed = e.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED ? e : changed;
        }
        assertEquals("[Signed in]", changed.getText().toString());
        assertEquals("Sign-in page", webView.getContentDescription());
    }
}
