/*
 * Matches a URI only when its scheme is exactly "sneiprls", compared case-sensitively; a null URI
 * or one with no scheme gives false.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;

final class SchemeMatcher implements UriMatcher {
    
    @Override
    public boolean matches(Uri uri) {
        boolean matched = false;

        if (uri != null) {
            matched = "sneiprls".equals(uri.getScheme());
        }
        
        return matched;
    }
}
