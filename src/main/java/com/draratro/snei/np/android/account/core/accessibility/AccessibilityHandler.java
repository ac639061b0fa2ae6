/*
 * Accessibility delegate that WebViewBridge installs on its WebView, so that text-changed events
 * announce the strings the page last pushed through the bridge rather than what the view itself
 * would report; it reads the bridge's two fields when each event is dispatched.
 */
package com.draratro.snei.np.android.account.core.accessibility;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.draratro.snei.np.android.common.Logger;

class AccessibilityHandler extends View.AccessibilityDelegate {

    final WebViewBridge bridge;

    public AccessibilityHandler(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        Logger.verbose("SNPAM.d", "dispatchPopulateAccessibilityEvent: " + event.toString());

        // スクリーンリーダーの発声文を変更する
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Android 4.4以上であればライブリージョンを設定する
                host.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
            }

            // JavaScriptから設定された文字列で置き換える
            event.getText().clear();
            event.getText().add(bridge.accessibilityText);
            event.setContentDescription(bridge.accessibilityText);

            // ViewのContentDescriptionも置き換える
            host.setContentDescription(bridge.contentDescription);
        }

        // Returns true without calling the default implementation, so for no event type does the
        // host view add its own text.
        return true;
    }

}
