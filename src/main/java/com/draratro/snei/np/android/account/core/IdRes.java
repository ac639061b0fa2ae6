/*
 * Re-exports generated view IDs as constants, each holding the value of the R.id field of the same
 * name, so fragment code can name views without importing R.
 */
package com.draratro.snei.np.android.account.core;

import com.draratro.snei.np.android.account.R;

/**
 * View IDs looked up in the fragment layouts.
 */
public final class IdRes {

    public static final int browserBar = R.id.browserBar;

    public static final int buttonCancel = R.id.buttonCancel;

    public static final int buttonOk = R.id.buttonOk;

    public static final int buttonRetry = R.id.buttonRetry;

    public static final int buttonSetting = R.id.buttonSetting;

    public static final int buttonUpdate = R.id.buttonUpdate;

    public static final int buttonViewMore = R.id.buttonViewMore;

    public static final int buttonWebClose = R.id.buttonWebClose;

    public static final int buttonWebReload = R.id.buttonWebReload;

    public static final int progressImage = R.id.progressImage;

    public static final int progressText = R.id.progressText;

    /**
     * Named exactly as its R.id entry, underscore and capital letter included.
     */
    public static final int progressbar_Horizontal = R.id.progressbar_Horizontal;

    public static final int textErrorMessage = R.id.textErrorMessage;

    public static final int webView = R.id.webView;

}
