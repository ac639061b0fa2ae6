/*
 * Signals a denied whitelist permission check with one fixed reason code and no cause;
 * PackageElement.checkPermission throws it.
 */
package com.draratro.snei.np.android.account.core.whitelist.exception;

public class WhitelistPermissionException extends WhitelistException {

    private static final long serialVersionUID = -1123493025153470712L;

    public WhitelistPermissionException() {
        super(-2146893823);
    }

}
