// Stand-in for XPopup 1.8 (com.lxj.xpopup, not served): a full-window overlay added to the activity's
// content. The popup layout (getPopupLayoutId) is inflated in the constructor; show() attaches the
// overlay (dimmed when hasShadowBg), calls initPopupContent() and plays getPopupAnimator(); a tap outside
// the content or dismiss() removes it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScrollScaleAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    protected PopupAnimator popupContentAnimator;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setId(View.generateViewId());
        View contentView = LayoutInflater.from(context).inflate(getPopupLayoutId(), this, false);
        addView(contentView);
    }

    public BasePopupView(Context context, AttributeSet attrs) {
        this(context);
    }

    public BasePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    protected abstract int getPopupLayoutId();

    /** Layout of the inner content for subclasses that nest one; not used here. */
    protected int getImplLayoutId() {
        return -1;
    }

    public View getPopupContentView() {
        return getChildAt(0);
    }

    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    protected void initPopupContent() {
    }

    protected PopupAnimator getPopupAnimator() {
        return new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScaleAlphaFromCenter);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        if (showing) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = activityOf(getContext());
        if (activity == null) return this;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        showing = true;
        // A fixed dim color here; XPopup fades its shadow in and out with an animator.
        setBackgroundColor(Boolean.TRUE.equals(popupInfo.hasShadowBg) ? 0x7F000000 : 0);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                initPopupContent();
                post(new Runnable() {
                    @Override
                    public void run() {
                        popupContentAnimator = getPopupAnimator();
                        if (popupContentAnimator != null) {
                            popupContentAnimator.initAnimator();
                            popupContentAnimator.animateShow();
                        }
                    }
                });
            }
        });
        return this;
    }

    public boolean isShow() {
        return showing;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        // Removed at once, without animateDismiss(); XPopup plays the dismiss animation first and
        // removes the view after it ends.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        onDismiss();
    }

    protected void onDismiss() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            View content = getPopupContentView();
            content.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())
                    && (popupInfo == null || Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside))) {
                dismiss();
            }
        }
        return true;
    }
}
