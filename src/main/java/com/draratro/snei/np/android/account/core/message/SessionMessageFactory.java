/*
 * Decoder for the session type: decode hands off to create, which builds a fresh SessionMessage
 * and fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class SessionMessageFactory implements MessageDecoder {

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }

    public SessionMessage create(Bundle extras) {
        SessionMessage message = new SessionMessage();
        message.readBundle(extras);

        return message;
    }
}
