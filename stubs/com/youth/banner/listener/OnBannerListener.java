// Stand-in for youth banner 1.4 (not served): click on a page, position from 0.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
