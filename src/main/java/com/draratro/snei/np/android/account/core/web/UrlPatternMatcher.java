/*
 * Decides whether a URI is on the allow list. It passes if it is https and its authority fully
 * matches one of ten fixed host patterns, or if its whole text fully matches one of the regexes
 * from DeviceCapabilities.getWhitelistPatterns. Both lists are compiled once in the constructor.
 * matches tries the host list first and the config list only when that fails.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UrlPatternMatcher implements UriMatcher {
    
    private final List configPatterns;
    private final List fixedPatterns = new ArrayList();

    UrlPatternMatcher() {
        // The group ([^/?#.]+\.)* allows zero or more extra labels between the prefix and the
        // domain, so both auth.api.<domain> and auth.api.x.y.<domain> pass. Because the whole
        // authority must match, an authority carrying a port or user info fails.
        fixedPatterns.add(Pattern.compile("^auth\\.api\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
        fixedPatterns.add(Pattern.compile("^auth\\.api\\.([^/?#.]+\\.)*playstation\\.com$"));
        fixedPatterns.add(Pattern.compile("^auth\\.api\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));

        fixedPatterns.add(Pattern.compile("^account\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
        fixedPatterns.add(Pattern.compile("^account\\.([^/?#.]+\\.)*playstation\\.com$"));
        fixedPatterns.add(Pattern.compile("^account\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));

        fixedPatterns.add(Pattern.compile("^id\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
        fixedPatterns.add(Pattern.compile("^id\\.([^/?#.]+\\.)*playstation\\.com$"));
        fixedPatterns.add(Pattern.compile("^id\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));

        fixedPatterns.add(Pattern.compile("^cert\\.vno\\.co\\.kr$"));

        configPatterns = new ArrayList();
        // A malformed regex from the config throws PatternSyntaxException here and aborts
        // construction. WebUrlHandler builds this matcher in a static field initializer, so such a
        // failure breaks that class's initialization.
        for (String regex : DeviceCapabilities.getWhitelistPatterns()) {
            configPatterns.add(Pattern.compile(regex));
        }
    }
    
    private boolean matchesHost(Uri uri) {
        boolean matched = false;

        if (uri == null) {
            // Nothing to do.
        } else if (!"https".equals(uri.getScheme())) {
            // Nothing to do.
        } else {
            String authority = uri.getAuthority();
            if (!TextUtils.isEmpty(authority)) {
                for (Iterator pItor = fixedPatterns.iterator(); pItor.hasNext();) {
                    Pattern aPattern = (Pattern) pItor.next();
                    Matcher matcher = aPattern.matcher(authority);
                    if (matcher.matches()) {
                        matched = true;
                        break;
                    }
                }

            }
        }

        return matched;
    }

    private boolean matchesPattern(Uri uri) {
        boolean matched = false;

        // Config patterns run against the full URI text, including scheme, path and query, and
        // matches() requires the pattern to cover all of it.
        String url = uri.toString();
        for (Iterator pItor = configPatterns.iterator(); pItor.hasNext();) {
            Pattern aPattern = (Pattern) pItor.next();
            Matcher matcher = aPattern.matcher(url);
            if (matcher.matches()) {
                matched = true;
                break;
            }
        }

        return matched;
    }

    @Override
    public boolean matches(Uri uri) {
        return matchesHost(uri)  || matchesPattern(uri);
    }
}
