/*
 * Shows an attached popup menu of six text items next to either a touch point or an anchor view.
 * It reports which item was tapped to a popItemClickListener and then closes itself. The listener
 * constructor wires the items and attaches a PopPresenter. initPopupContent checks that an anchor
 * exists, resolves the offsets and, once the content size is applied, calls doAttach, which moves
 * the content into place with translations. doAttach also records isShowLeft, which
 * getPopupAnimator reads to choose the corner the popup scrolls in from, and the PopContract.View
 * callbacks close the popup when the presenter delivers a result.
 */
package com.tallalia.amazingcircle.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.mvp.contract.PopContract;
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean;
import com.tallalia.amazingcircle.mvp.presenter.PopPresenter;
import com.tallalia.amazingcircle.utils.ToastKt;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScrollScaleAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Description：圈数据管理
 * <br>
 */
public class GroupDataPopupView extends BasePopupView implements PopContract.View, View.OnClickListener {

    /**
     * Only the listener constructor sets this; getPopupAnimator uses it to load a drawable.
     */
    private Context context;
    /**
     * Pixel gap between the anchor and the popup, resolved in initPopupContent.
     */
    protected int defaultOffsetY = 0;
    protected int defaultOffsetX = 0;
    protected boolean isShowUp;
    /**
     * True when the anchor's x (the touch point or the view's center) lies in the left half of the
     * window. doAttach sets it and getPopupAnimator reads it, so it stays false until doAttach has
     * run.
     */
    boolean isShowLeft;
    /**
     * Container of the items; getPopupAnimator swaps its background when the popup sits above the
     * anchor.
     */
    private LinearLayout linearlayout;
    /**
     * Attached in the listener constructor and detached in loadMessage.
     */
    private PopPresenter mPresenter = new PopPresenter();

    public GroupDataPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupDataPopupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the constructor that sets context, listener and linearlayout and wires the clicks;
     * the two attribute constructors leave all of them unset. The view registers with the
     * presenter before it looks up the six items.
     */
    public GroupDataPopupView(@NonNull Context context, popItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        mPresenter.attachView(this);
        linearlayout = findViewById(R.id.linearlayout);
        TextView tv_common = findViewById(R.id.tv_common);
        TextView tv_zan = findViewById(R.id.tv_zan);
        TextView tv_comment = findViewById(R.id.tv_comment);
        TextView tv_sign = findViewById(R.id.tv_sign);
        TextView tv_options = findViewById(R.id.tv_options);

        TextView tv_share = findViewById(R.id.tv_share);
        tv_common.setOnClickListener(this);
        tv_zan.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        tv_options.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each item reports a fixed index in layout order, from tv_common as 0 to tv_share as 5,
        // and then closes the popup.
        switch (v.getId()) {
            case R.id.tv_common:
                listener.result(0);
                this.dismiss();
                break;
            case R.id.tv_zan:
                listener.result(1);
                this.dismiss();
                break;
            case R.id.tv_comment:
                listener.result(2);
                this.dismiss();
                break;
            case R.id.tv_sign:
                listener.result(3);
                this.dismiss();
                break;
            case R.id.tv_options:
                listener.result(4);
                this.dismiss();
                break;
            case R.id.tv_share:
                listener.result(5);
                this.dismiss();
                break;
        }
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.layout_xpop_groupdata;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.layout_xpop_item;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // The position is computed from one of these two anchors, so with neither there is nothing
        // to attach to.
        if (popupInfo.getAtView() == null && popupInfo.touchPoint == null) {
            throw new IllegalArgumentException("atView() or touchPoint must not be null for AttachPopupView ！");
        }

        // An offset of zero in popupInfo counts as unset, so Y falls back to 5dp and X falls back
        // to 0.
        defaultOffsetY = popupInfo.offsetY == 0 ? XPopupUtils.dp2px(getContext(), 5) : popupInfo.offsetY;
        defaultOffsetX = popupInfo.offsetX == 0 ? XPopupUtils.dp2px(getContext(), 0) : popupInfo.offsetX;

        // 1. apply popup size
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), new Runnable() {
            @Override
            public void run() {
                doAttach();
            }
        });
    }

    protected void doAttach() {

        float y, x;

        // Holds the window height despite its name; isShowUp compares the popup's bottom edge
        // against it.
        float maxWidth = XPopupUtils.getWindowHeight(getContext());

        if (popupInfo.touchPoint != null) {
            // By default the popup's right edge lines up with the touch point, clamped at 0. A
            // touch at x 900 with a 300px-wide popup gives 600, and a touch at x 200 gives
            // max(-100, 0) = 0.
            x = Math.max(popupInfo.touchPoint.x - getPopupContentView().getMeasuredWidth(), 0);
            isShowUp = (popupInfo.touchPoint.y + getPopupContentView().getMeasuredHeight() > maxWidth);
            // On a 1080px-wide window, a touch at x 200 makes isShowLeft true, so below x becomes
            // 200 and the left edges line up. A touch at x 900 keeps x at 600.
            isShowLeft = popupInfo.touchPoint.x < XPopupUtils.getWindowWidth(getContext()) / 2;
            // When this returns true, the popup's bottom sits offsetY above the point. Otherwise
            // its top sits offsetY below it.
            if (isShowUpToTarget()) {
                x = (isShowLeft) ? popupInfo.touchPoint.x : x;
                x = x + defaultOffsetX;
                y = popupInfo.touchPoint.y - getPopupContentView().getMeasuredHeight() - defaultOffsetY;
            } else {
                x = (isShowLeft) ? popupInfo.touchPoint.x : x;
                x = x + defaultOffsetX;
                y = popupInfo.touchPoint.y + defaultOffsetY;
            }
        } else {
            // 1. 获取atView在屏幕上的位置
            int[] locations = new int[2];
            // getLocationOnScreen fills in the view's top-left screen coordinates, and adding the
            // measured size gives its bounding rect.
            popupInfo.getAtView().getLocationOnScreen(locations);
            Rect rect = new Rect(locations[0], locations[1], locations[0] + popupInfo.getAtView().getMeasuredWidth(),
                    locations[1] + popupInfo.getAtView().getMeasuredHeight());

            // The same right-edge alignment applies against the view. A view spanning 100 to 300
            // with a 250px-wide popup gives x = 50.
            x = Math.max(rect.right - getPopupContentView().getMeasuredWidth(), 0);

            int centerX = (rect.left + rect.right) / 2;

            isShowUp = rect.bottom + getPopupContentView().getMeasuredHeight() > maxWidth;
            // For that view centerX is 200, which is under half of a 1080px window, so x becomes
            // rect.left = 100.
            isShowLeft = centerX < XPopupUtils.getWindowWidth(getContext()) / 2;

            if (isShowUpToTarget()) {
                x = (isShowLeft) ? rect.left : x;
                x = x + defaultOffsetX;
                y = rect.top - getPopupContentView().getMeasuredHeight() - defaultOffsetY;
            } else {
                x = (isShowLeft) ? rect.left : x;
                x = x + defaultOffsetX;
                y = rect.bottom + defaultOffsetY;
            }
        }

        // The values are applied as translations of the content view, that is, as offsets from
        // where its parent laid it out.
        getPopupContentView().setTranslationX(x);
        getPopupContentView().setTranslationY(y);
    }

    /**
     * Returns false, so doAttach takes the below-anchor branches and getPopupAnimator picks the
     * top-corner animations.
     */
    private boolean isShowUpToTarget() {
        return false;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        PopupAnimator animator = null;
        if (isShowUpToTarget()) {
            linearlayout.setBackground(context.getResources().getDrawable(R.drawable.bg_pop_down));
            if (isShowLeft)
                animator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromLeftBottom);
            else animator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromRightBottom);
        } else {
            if (isShowLeft)
                animator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromLeftTop);
            else animator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromRightTop);
        }
        return animator;
    }

    public interface popItemClickListener {
        /**
         * Receives the 0-based index of the tapped item.
         */
        void result(int index);
    }

    private popItemClickListener listener;

    @Override
    public void loadMessage(@NotNull BaseBean data) {
        ToastKt.showToast(data.msg);
        dismiss();
        mPresenter.detachView();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(@NotNull String errorMsg) {

    }

    @Override
    public void loadEventMessage(@NotNull BaseBean data) {
        dismiss();
    }

    @Override
    public void loadUserMessage(@NotNull BaseBean data) {
        dismiss();
    }
}
