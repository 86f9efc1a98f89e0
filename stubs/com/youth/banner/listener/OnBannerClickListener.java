// Stand-in for youth banner 1.4 (not served): the older click listener, position from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
