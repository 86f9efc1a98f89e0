/*
 * Tap callback for cooperation messages; isReceive is true for received ones.
 */
package com.tallalia.amazingcircle.im.message;

import android.view.View;

public interface CooperationMessageClickListener {
    void onContactCardClick(View view, CooperationMessage message, boolean isReceive);
}
