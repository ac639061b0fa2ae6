package com.draratro.snei.np.android.account.core.accessibility;

import android.view.accessibility.AccessibilityEvent;
import android.webkit.JavascriptInterface;

import com.draratro.snei.np.android.common.Logger;

class JavascriptBridge {

    final WebViewBridge bridge;

    public JavascriptBridge(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * JavaScript calls this as npAndroidAccountIF.setAccessibilityText(label, text); without the
     * annotation, API 17+ hides it from the page. The label becomes the spoken text and the text
     * becomes the view's content description.
     */
    @JavascriptInterface
    public void setAccessibilityText(final String label, final String text) {
        Logger.warn("SNPAM.d",
                String.format("mag=%s, tts=%s", label, text));
        // The page calls this on the bridge's own thread: the fields and the events are handed to
        // the WebView's thread, where AccessibilityHandler reads them.
        bridge.webView.post(new Runnable() {
            @Override
            public void run() {
                bridge.accessibilityText = label;
                bridge.contentDescription = text;

                // The fields are set first because this event makes AccessibilityHandler read them.
                bridge.webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
                bridge.webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            }
        });
    }

}
