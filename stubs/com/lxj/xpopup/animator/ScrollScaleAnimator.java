// Stand-in for XPopup 1.8 (com.lxj.xpopup, not served): grows the content out of the corner or side named
// by the PopupAnimation while fading it in.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Only fades the content and scales it around a pivot at the named corner, side or centre.
 * XPopup's ScrollScaleAnimator also scrolls the content in from that side.
 */
public class ScrollScaleAnimator extends PopupAnimator {
    public ScrollScaleAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
        targetView.setScaleX(0f);
        targetView.setScaleY(0f);
        targetView.post(new Runnable() {
            @Override
            public void run() {
                float w = targetView.getMeasuredWidth(), h = targetView.getMeasuredHeight();
                float x = w / 2, y = h / 2;
                switch (popupAnimation == null ? PopupAnimation.ScaleAlphaFromCenter : popupAnimation) {
                    case ScrollAlphaFromLeft: x = 0; break;
                    case ScrollAlphaFromLeftTop: x = 0; y = 0; break;
                    case ScrollAlphaFromTop: y = 0; break;
                    case ScrollAlphaFromRightTop: x = w; y = 0; break;
                    case ScrollAlphaFromRight: x = w; break;
                    case ScrollAlphaFromRightBottom: x = w; y = h; break;
                    case ScrollAlphaFromBottom: y = h; break;
                    case ScrollAlphaFromLeftBottom: x = 0; y = h; break;
                    default: break;
                }
                targetView.setPivotX(x);
                targetView.setPivotY(y);
            }
        });
    }

    @Override
    public void animateShow() {
        targetView.post(new Runnable() {
            @Override
            public void run() {
                targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(getDuration()).start();
            }
        });
    }

    @Override
    public void animateDismiss() {
        targetView.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(getDuration()).start();
    }
}
