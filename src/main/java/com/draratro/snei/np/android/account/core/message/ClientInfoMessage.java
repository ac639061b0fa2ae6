/*
 * Builds client-info messages from bundle extras and turns them into an AuthInfo. readBundle
 * stores three string fields on top of the OAuth fields, and toClientInfo reads them back together
 * with the inherited client id and scope.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.model.AuthInfo;

public class ClientInfoMessage extends OAuthMessage {

    public static final MessageDecoder CREATOR = new ClientInfoMessageFactory();

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_CLIENTINFO;
    }

    @Override
    public void readBundle(Bundle extras) {
        super.readBundle(extras);
        if (extras != null) {
            put("JQE", extras.getString("wag"));
            put("Oau", extras.getString("F9m"));
            put("dH0", extras.getString("hUz"));
        }
    }

    public AuthInfo toClientInfo() {
        AuthInfo authInfo = new AuthInfo();
        authInfo.setClientId(getClientId());
        authInfo.setRefreshToken(getScope());
        authInfo.setDeviceId((String)get("dH0", null));
        authInfo.setClientSecret((String)get("JQE", null));

        // A bundle without "F9m" still stores null under "Oau", so get returns null rather than
        // its default; the empty check below turns that null, or an empty string, into "3.0".
        String scope = (String)get("Oau", "3.0");
        if (TextUtils.isEmpty(scope)) {
            scope = "3.0";
        }
        authInfo.setScope(scope);

        return authInfo;
    }

}
