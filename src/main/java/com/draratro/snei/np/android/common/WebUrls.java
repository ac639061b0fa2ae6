/*
 * Builds account page URIs from a page id, a query string and an environment name. Ids 1 to 8 map
 * to URL templates whose %s follows "account." in the host; formatUri fills it with "" for a null,
 * empty or "np" environment and with the name plus "." otherwise, then appends the query
 * unchanged. For example, id 3, env "dev" and query "?x=1" give the forgot-password template with
 * "dev." after "account." and "?x=1" after ".action".
 */
package com.draratro.snei.np.android.common;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WebUrls {

    /**
     * Not final, yet read by the static block below, so these fields must stay declared above it.
     */
    private static String CREATE_ACCOUNT_URL = "https://account.%sportal.example/water/create-account-nobilling.action";

    private static String EDIT_BILLING_URL = "https://account.%sportal.example/water/edit-billing.action";

    private static String FORGOT_PASSWORD_URL = "https://account.%sportal.example/water/forgot-password.action";

    private static String ACCOUNT_MANAGEMENT_URL = "https://account.%sportal.example/water/account-management.action";

    private static String REDEEM_GIFT_CARD_URL = "https://account.%sportal.example/water/redeem-gift-card.action";

    private static String TERMS_OF_SERVICE_URL = "https://account.%sportal.example/water/terms-of-service.action";

    private static String PRIVACY_POLICY_URL = "https://account.%sportal.example/water/privacy-policy.action";

    private static String HEALTH_WARNINGS_URL = "https://account.%sportal.example/water/health-warnings.action";

    @SuppressLint("UseSparseArrays")
    private static final Map URLS_BY_ID = new HashMap<Integer, String>();

    static {
        URLS_BY_ID.put(1, CREATE_ACCOUNT_URL);
        URLS_BY_ID.put(2, EDIT_BILLING_URL);
        URLS_BY_ID.put(3, FORGOT_PASSWORD_URL);
        URLS_BY_ID.put(4, ACCOUNT_MANAGEMENT_URL);
        URLS_BY_ID.put(5, REDEEM_GIFT_CARD_URL);
        URLS_BY_ID.put(6, TERMS_OF_SERVICE_URL);
        URLS_BY_ID.put(7, PRIVACY_POLICY_URL);
        URLS_BY_ID.put(8, HEALTH_WARNINGS_URL);
    }

    /**
     * An id outside 1 to 8 returns null.
     */
    public static Uri getUri(int pageId, String query, String env) {
        return URLS_BY_ID.get(pageId) == null
                ? null
                : formatUri((String) URLS_BY_ID.get(pageId), query, env);
    }

    private static Uri formatUri(String url, String query, String env) {
        // The query needs its own leading "?", since each template ends at ".action".
        if (TextUtils.isEmpty(query))
            query = "";
        // The "np" environment uses the host without an environment prefix.
        if (TextUtils.isEmpty(env) || env.equals("np"))
            env = "";
        else {
            env = env + ".";
        }
        // The query is appended after formatting, so its percent escapes are kept as they are.
        return Uri.parse(String.format(url, env) + query);
    }

}
