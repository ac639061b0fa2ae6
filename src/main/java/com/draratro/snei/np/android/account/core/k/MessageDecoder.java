package com.draratro.snei.np.android.account.core.k;

import android.os.Bundle;

public interface MessageDecoder {
    public Object decode(Bundle extras);
}
