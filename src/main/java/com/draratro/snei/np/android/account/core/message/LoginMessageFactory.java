/*
 * Decoder for the login type: decode hands off to create, which builds a fresh LoginMessage and
 * fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class LoginMessageFactory implements MessageDecoder {

    public LoginMessage create(Bundle extras) {
        LoginMessage message = new LoginMessage();
        message.readBundle(extras);

        return message;
    }

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }
}
