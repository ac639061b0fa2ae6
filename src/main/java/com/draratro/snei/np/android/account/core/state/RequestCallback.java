package com.draratro.snei.np.android.account.core.state;

import android.os.Bundle;

/**
 * Holds the id of the request a result belongs to; it is 0 after construction and after reset.
 */
public abstract class RequestCallback {
    private int mRequestId;

    public RequestCallback() {
        reset();
    }

    public int getRequestId() {
        return this.mRequestId;
    }

    public void setRequestId(int requestId) {
        this.mRequestId = requestId;
    }

    public abstract void onResult(Bundle request, Bundle response);

    public void reset() {
        this.mRequestId = 0;
    }
}
