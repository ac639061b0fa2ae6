/*
 * Decoder for the refresh type: decode hands off to create, which builds a fresh RefreshMessage
 * and fills it through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

final class RefreshMessageFactory implements MessageDecoder {

    @Override
    public Object decode(Bundle extras) {
        return create(extras);
    }

    public RefreshMessage create(Bundle extras) {
        RefreshMessage message = new RefreshMessage();
        message.readBundle(extras);
        return message;
    }
}
