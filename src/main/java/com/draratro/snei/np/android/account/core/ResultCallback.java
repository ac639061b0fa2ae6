/*
 * Receives the original request bundle and the finished result bundle; RequestTask calls it on the
 * worker thread.
 */
package com.draratro.snei.np.android.account.core;

import android.os.Bundle;

public interface ResultCallback {
	void onResult(Bundle request, Bundle result);
}
