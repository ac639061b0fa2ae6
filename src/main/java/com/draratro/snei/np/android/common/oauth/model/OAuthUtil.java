package com.draratro.snei.np.android.common.oauth.model;

import android.net.Uri;
import android.text.TextUtils;

import com.draratro.snei.np.android.common.oauth.exception.VersaServerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the OAuth answer that a redirect URI carries.
 */
public class OAuthUtil {

    private OAuthUtil() {
    }

    /**
     * Collects the query's and then the fragment's parameters, so a value in the fragment (the
     * "token" answer) wins over one of the same name in the query.
     */
    public static OAuthResponse parse(Uri uri) {
        Map<String, String> values = new HashMap<String, String>();
        String query = uri.getEncodedQuery();
        if (query != null) {
            addParams(values, query);
        }
        String fragment = uri.getEncodedFragment();
        if (fragment != null) {
            addParams(values, fragment);
        }
        return new OAuthResponse(values);
    }

    private static void addParams(Map<String, String> values, String encoded) {
        // Parsed as the query of a dummy URI so Uri does the decoding.
        Uri params = new Uri.Builder().encodedQuery(encoded).build();
        for (String name : params.getQueryParameterNames()) {
            values.put(name, params.getQueryParameter(name));
        }
    }

    /**
     * An answer with an {@code error} becomes a VersaServerException; a non-numeric or missing
     * {@code error_code} counts as 0.
     */
    public static void checkStatus(OAuthResponse response, int httpStatus) throws VersaServerException {
        String error = response.getError();
        if (!TextUtils.isEmpty(error)) {
            int errorCode = 0;
            try {
                errorCode = Integer.parseInt(response.getErrorCode());
            } catch (NumberFormatException e) {
                // Keeps 0.
            }
            throw new VersaServerException(httpStatus, errorCode, response.getErrorDescription(), error);
        }
    }
}
