/*
 * Tap callback for activity messages; isReceive is true for received ones.
 */
package com.tallalia.amazingcircle.im.message;

import android.view.View;

public interface ActivityMessageClickListener {
    void onContactCardClick(View view, ActivityMessage message, boolean isReceive);
}
