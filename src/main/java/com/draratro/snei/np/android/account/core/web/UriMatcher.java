/*
 * Single-method test of whether a URI belongs to a class of URLs, such as a scheme or an allow
 * list.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;

interface UriMatcher {
    
    public boolean matches(Uri uri);
}
