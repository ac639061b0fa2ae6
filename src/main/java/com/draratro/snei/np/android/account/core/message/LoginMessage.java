/*
 * OAuth message tagged with the login type, which the codec's create builds for prevType 0; its
 * readBundle only defers to OAuthMessage.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

public class LoginMessage extends OAuthMessage {

    public static final MessageDecoder CREATOR = new LoginMessageFactory();

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_LOGIN;
    }

    @Override
    public void readBundle(Bundle extras) {
        super.readBundle(extras);
    }

}
