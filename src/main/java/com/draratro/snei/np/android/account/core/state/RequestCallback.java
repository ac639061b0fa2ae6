package com.draratro.snei.np.android.account.core.state;

import android.os.Bundle;

/**
 * Holds the request code a result belongs to; it is 0 after construction and after reset.
 */
public abstract class RequestCallback {
    private int mRequestCode;

    public RequestCallback() {
        reset();
    }

    public int getRequestCode() {
        return this.mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public abstract void onResult(Bundle request, Bundle response);

    public void reset() {
        this.mRequestCode = 0;
    }
}
