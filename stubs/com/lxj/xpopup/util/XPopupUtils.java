// Stand-in for XPopup 1.8 (com.lxj.xpopup, not served): size helpers.
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.ViewGroup;

public class XPopupUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Caps the content at the max width/height (0 = no cap), then runs afterApplySize. */
    public static void applyPopupSize(final ViewGroup content, final int maxWidth, final int maxHeight, final Runnable afterApplySize) {
        content.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                if (maxWidth > 0 && content.getMeasuredWidth() > maxWidth) params.width = maxWidth;
                if (maxHeight > 0 && content.getMeasuredHeight() > maxHeight) params.height = maxHeight;
                content.setLayoutParams(params);
                if (afterApplySize != null) content.post(afterApplySize);
            }
        });
    }
}
