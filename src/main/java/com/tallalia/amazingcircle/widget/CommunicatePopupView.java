/*
 * An XPopup-based menu anchored to a view or a touch point. The three-argument constructor shows
 * or hides six action rows according to state, and each tap reports a fixed index to
 * popItemClickListener and then dismisses. initPopupContent checks that an anchor exists and
 * resolves the offsets. Once the content is sized, doAttach sets translations that place the popup
 * relative to the anchor and records isShowLeft, which getPopupAnimator reads to choose the
 * animation's corner. The popup is also the view of a PopPresenter and dismisses when any of its
 * load callbacks arrives.
 */
package com.tallalia.amazingcircle.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class CommunicatePopupView extends BasePopupView implements PopContract.View, View.OnClickListener {

    /**
     * Resolved in initPopupContent from popupInfo; it is the gap in pixels between the anchor and
     * the popup.
     */
    protected int defaultOffsetY = 0;
    protected int defaultOffsetX = 0;
    protected boolean isShowUp;
    /**
     * Chooses which action rows stay visible; see the switch in the three-argument constructor.
     */
    private int state = 0;
    private Context context;
    private LinearLayout linearlayout;
    private popItemClickListener listener;
    /**
     * Created with every instance but attached only by the three-argument constructor, and
     * detached only in loadMessage.
     */
    private PopPresenter mPresenter = new PopPresenter();

    public CommunicatePopupView(@NonNull Context context, int state, popItemClickListener listener) {
        super(context);
        this.context = context;
        this.state = state;
        this.listener = listener;
        mPresenter.attachView(this);
        LinearLayout checkAudience, launch, checkIncome, share, cancel, delete;
        linearlayout = findViewById(R.id.llPop);
        checkAudience = findViewById(R.id.layout_check_audience);
        launch = findViewById(R.id.layout_launch);
        checkIncome = findViewById(R.id.layout_check_income);
        share = findViewById(R.id.layout_share);
        cancel = findViewById(R.id.layout_cancel);
        delete = findViewById(R.id.layout_delete);

        // State 1 leaves audience, share and cancel. State 2 leaves audience, launch, income and
        // share. State 3 leaves audience, income, share and delete. Any other value shows all six
        // rows.
        switch (state) {
            case 1:
                launch.setVisibility(View.GONE);
                checkIncome.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                break;
            case 2:
                cancel.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                break;
            case 3:
                launch.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        checkAudience.setOnClickListener(this);
        launch.setOnClickListener(this);
        checkIncome.setOnClickListener(this);
        share.setOnClickListener(this);
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    /**
     * This constructor and the next set no state, listener, rows or presenter attachment; only the
     * three-argument constructor does.
     */
    public CommunicatePopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunicatePopupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

        // Fixed indices reported to the listener: audience 0, launch 1, income 2, share 3, cancel
        // 4, delete 5. The index does not depend on which rows are visible.
        switch (v.getId()) {
            case R.id.layout_cancel:
                listener.result(4);
                dismiss();
                break;
            case R.id.layout_check_audience:
                listener.result(0);
                dismiss();
                break;
            case R.id.layout_delete:
                listener.result(5);
                dismiss();
                break;
            case R.id.layout_launch:
                listener.result(1);
                dismiss();
                break;
            case R.id.layout_check_income:
                listener.result(2);
                dismiss();
                break;
            case R.id.layout_share:
                listener.result(3);
                dismiss();
                break;
        }
    }

    @Override
    protected int getPopupLayoutId() {
        // The outer popup layout; getImplLayoutId supplies the content layout placed inside it.
        return R.layout.layout_xpop_communicate;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.layout_xpop_item;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Placement needs at least one anchor; without a view or a touch point, doAttach would
        // have nothing to measure from.
        if (popupInfo.getAtView() == null && popupInfo.touchPoint == null) {
            throw new IllegalArgumentException("atView() or touchPoint must not be null for AttachPopupView ！");
        }

        // An offset of 0 counts as unset and becomes 5dp vertically, so an explicit zero vertical
        // gap cannot be requested. Horizontally, the fallback is also 0.
        defaultOffsetY = popupInfo.offsetY == 0 ? XPopupUtils.dp2px(getContext(), 5) : popupInfo.offsetY;
        defaultOffsetX = popupInfo.offsetX == 0 ? XPopupUtils.dp2px(getContext(), 0) : popupInfo.offsetX;
        // doAttach runs only after the content has been constrained to the maximum size, so the
        // measured width and height it reads are final.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), new Runnable() {
            @Override
            public void run() {
                doAttach();
            }
        });
    }

    /**
     * Written by doAttach and read by getPopupAnimator to choose the corner that the animation
     * starts from.
     */
    boolean isShowLeft;

    protected void doAttach() {
        float translationX, translationY;
        float popupWidth, popupHeight;
        popupWidth = getPopupContentView().getMeasuredWidth();
        popupHeight = getPopupContentView().getMeasuredHeight();
        float windowHeight = XPopupUtils.getWindowHeight(getContext());
        if (popupInfo.touchPoint != null) {
            // Right-aligns the popup to the touch x, clamped at the screen edge. For example,
            // touch x 900 with width 400 gives 500, and touch x 300 gives 0.
            float maxX = Math.max(popupInfo.touchPoint.x - popupWidth, 0f);
            isShowUp = popupInfo.touchPoint.y + popupHeight > windowHeight;
            // On the left half the popup starts at the touch x and extends right; otherwise its
            // right edge sits at the touch x.
            isShowLeft = popupInfo.touchPoint.x < XPopupUtils.getWindowWidth(getContext()) / 2;
            if (isShowUpToTarget()) {
                translationX = isShowLeft ?
                        popupInfo.touchPoint.x : maxX;
                translationX += defaultOffsetX;
                // Places the bottom edge above the touch point. For example, y 800, height 200 and
                // offset 15 give a top of 585.
                translationY = popupInfo.touchPoint.y - popupHeight - defaultOffsetY;
            } else {
                translationX = isShowLeft ?
                        popupInfo.touchPoint.x : maxX;
                translationX += defaultOffsetX;
                translationY = popupInfo.touchPoint.y + defaultOffsetY;
            }
        } else {
            // 依附于所传入的View的x，y 计算
            int[] locations = new int[2];
            popupInfo.getAtView().getLocationOnScreen(locations);
            // Builds the anchor's on-screen bounds from its screen position and measured size.
            Rect rect = new Rect(locations[0], locations[1], locations[0] + popupInfo.getAtView().getMeasuredWidth(),
                    locations[1] + popupInfo.getAtView().getMeasuredHeight());
            // Aligns the popup's right edge with the anchor's right edge, and never goes past the
            // left edge of the screen.
            float maxX = Math.max(rect.right - popupWidth, 0);
            // The side is decided by the anchor's centre, not its left edge, so a wide anchor that
            // straddles the middle follows its midpoint.
            int centerX = (rect.left + rect.right) / 2;

            isShowUp = rect.bottom + popupHeight > windowHeight;
            isShowLeft = centerX < XPopupUtils.getWindowWidth(getContext()) / 2;
            if (isShowUpToTarget()) {
                translationX = isShowLeft ?
                        rect.left : maxX;
                // For example, an anchor top of 1000, a popup height of 300 and an offset of 15
                // place the popup's top at 685.
                translationY = rect.top - popupHeight - defaultOffsetY;
                translationX += defaultOffsetX;

            } else {
                translationX = isShowLeft ?
                        rect.left : maxX;
                translationY = rect.bottom + defaultOffsetY;
                translationX += defaultOffsetX;

            }
        }

        getPopupContentView().setTranslationX(translationX);
        getPopupContentView().setTranslationY(translationY);
    }

    // Always shows the popup above its anchor.
    private boolean isShowUpToTarget() {
        return true;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        PopupAnimator popupAnimator;
        if (isShowUpToTarget()) {
            // The above-anchor case also gets its own background on the llPop row container.
            linearlayout.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle5_white_purple));
            if (isShowLeft) {
                // The animation grows from the bottom corner on the same side as the anchor, so
                // the popup appears to emerge from it.
                popupAnimator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromLeftBottom);
            } else {
                popupAnimator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromRightBottom);
            }
        } else {
            if (isShowLeft) {
                popupAnimator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromLeftTop);
            } else {
                popupAnimator = new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromRightTop);
            }
        }
        return popupAnimator;
    }

    /**
     * Receives the index of the tapped popup item.
     */
    public interface popItemClickListener {
        void result(int item);
    }

    @Override
    public void loadMessage(@NotNull BaseBean data) {
        // Only this callback detaches the presenter; the other two load callbacks just dismiss and
        // leave it attached.
        ToastKt.showToast(data.getMsg());
        dismiss();
        mPresenter.detachView();
    }

    @Override
    public void loadEventMessage(@NotNull BaseBean data) {
        dismiss();
    }

    @Override
    public void loadUserMessage(@NotNull BaseBean data) {
        dismiss();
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
}
