/*
 * Decoder for the logout type: decode hands off to create, which builds a fresh LogoutMessage and
 * fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class LogoutMessageFactory implements MessageDecoder {

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }

    public LogoutMessage create(Bundle extras) {
        LogoutMessage message = new LogoutMessage();
        message.readBundle(extras);

        return message;
    }

}
