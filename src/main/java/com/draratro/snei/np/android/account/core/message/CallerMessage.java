/*
 * Layers caller identity onto the shared message map: readBundle adds the caller uid and the
 * package name from account-manager extras after the base fields.
 */
package com.draratro.snei.np.android.account.core.message;

import android.accounts.AccountManager;
import android.os.Bundle;

public abstract class CallerMessage extends MessageBase {

    /**
     * Gives -1 when readBundle got null extras or the bundle held no uid.
     */
    public int getCallerUid() {
        return (Integer)get("Edb", -1);
    }

    @Override
    public void readBundle(Bundle extras) {
        super.readBundle(extras);
        if (extras != null) {
            put("Edb", extras.getInt(AccountManager.KEY_CALLER_UID, -1));
            setPackageName(extras.getString(AccountManager.KEY_ANDROID_PACKAGE_NAME));
        }
    }
}
