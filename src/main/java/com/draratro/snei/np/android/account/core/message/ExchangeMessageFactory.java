/*
 * Decoder for the exchange type: decode hands off to create, which builds a fresh ExchangeMessage
 * and fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class ExchangeMessageFactory implements MessageDecoder {

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }

    public ExchangeMessage create(Bundle extras) {
        ExchangeMessage message = new ExchangeMessage();
        message.readBundle(extras);

        return message;
    }

}
