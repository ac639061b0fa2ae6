/*
 * Decoder for the error type: decode hands off to create, which builds a fresh ErrorMessage and
 * fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class ErrorMessageFactory implements MessageDecoder {

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }

    public ErrorMessage create(Bundle extras) {
        ErrorMessage message = new ErrorMessage();
        message.readBundle(extras);

        return message;
    }

}
