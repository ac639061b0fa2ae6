/*
 * One-method contract that the codec's factory table uses to build a message from bundle extras.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

public interface MessageDecoder {
    public Object decode(Bundle extras);
}
