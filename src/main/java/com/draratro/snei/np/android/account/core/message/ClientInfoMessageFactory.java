/*
 * Decoder registered for the client-info type: decode hands off to create, which builds a fresh
 * ClientInfoMessage and fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class ClientInfoMessageFactory implements MessageDecoder {

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }

    public ClientInfoMessage create(Bundle extras) {
        ClientInfoMessage message = new ClientInfoMessage();
        message.readBundle(extras);

        return message;
    }

}
