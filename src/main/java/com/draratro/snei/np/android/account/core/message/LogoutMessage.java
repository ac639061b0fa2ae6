/*
 * OAuth message tagged with the logout type, which follows exchange in the codec's successor
 * chain; its readBundle only defers to OAuthMessage.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

public class LogoutMessage extends OAuthMessage {

    public static final MessageDecoder CREATOR = new LogoutMessageFactory();

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_LOGOUT;
    }

    @Override
    public void readBundle(Bundle extras) {
        super.readBundle(extras);
    }

}
