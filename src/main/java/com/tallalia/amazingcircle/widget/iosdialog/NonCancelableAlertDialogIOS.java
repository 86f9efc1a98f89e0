/*
 * Makes AlertDialogIOS's builder() also call setCancelable(false), so every dialog it builds
 * starts non-cancelable without the caller asking.
 */
package com.tallalia.amazingcircle.widget.iosdialog;

import android.content.Context;

/**
 * The alert for notices the user must acknowledge (e.g. signed in elsewhere): same look as
 * {@link AlertDialogIOS}, but it cannot be dismissed with back or by touching outside.
 */
public class NonCancelableAlertDialogIOS extends AlertDialogIOS {

    public NonCancelableAlertDialogIOS(Context context) {
        super(context);
    }

    /**
     * The narrowed return type keeps chained calls typed as NonCancelableAlertDialogIOS.
     */
    @Override
    public NonCancelableAlertDialogIOS builder() {
        super.builder();
        super.setCancelable(false);
        return this;
    }
}
