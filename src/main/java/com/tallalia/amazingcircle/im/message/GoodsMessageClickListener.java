package com.tallalia.amazingcircle.im.message;

import android.view.View;

/**
 * Callback for taps on a goods recommendation bubble; unlike the others it carries no direction
 * flag.
 */
public interface GoodsMessageClickListener {
    void onContactCardClick(View view, GoodsMessage message);
}
