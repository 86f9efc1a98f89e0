package com.tallalia.amazingcircle.widget.iosdialog;

import android.content.Context;

/**
 * The alert for notices the user must acknowledge (e.g. signed in elsewhere): same look as
 * {@link AlertDialogIOS}, but it cannot be dismissed with back or by touching outside.
 */
public class AlertDialogIOS2 extends AlertDialogIOS {

    public AlertDialogIOS2(Context context) {
        super(context);
    }

    @Override
    public AlertDialogIOS2 builder() {
        super.builder();
        super.setCancelable(false);
        return this;
    }
}
