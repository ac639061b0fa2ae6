/*
 * Connects a WebView to page script: the script-side interface writes the two text fields, and the
 * accessibility delegate reads them when events fire. Call detach to remove both hooks from the
 * view.
 */
package com.draratro.snei.np.android.account.core.accessibility;

import android.webkit.WebView;

public class WebViewBridge {

    String accessibilityText;

    String contentDescription;

    final WebView webView;

    public WebViewBridge(WebView webView) {
        accessibilityText = null;
        contentDescription = null;

        this.webView = webView;
        this.webView.addJavascriptInterface(new JavascriptBridge(this), "npAndroidAccountIF");
        this.webView.setAccessibilityDelegate(new AccessibilityHandler(this));
    }

    public void detach() {
        webView.removeJavascriptInterface("npAndroidAccountIF");
        webView.setAccessibilityDelegate(null);
    }

}
