/*
 * Shows the list of group purposes as a popup under an anchor view and hands the chosen one back
 * through popItemClickListener. The constructor attaches a PurposePresenter to this view and
 * requests the data at once. The presenter answers through the PurposeContract.View methods:
 * loadPurposeData builds one tappable row per item, and showError shows a toast. initPopupContent
 * moves the content under the anchor, and onDismiss detaches the presenter, ending the link made
 * in the constructor.
 */
package com.tallalia.amazingcircle.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScrollScaleAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.mvp.contract.PurposeContract;
import com.tallalia.amazingcircle.mvp.model.bean.PurposeBean;
import com.tallalia.amazingcircle.mvp.presenter.PurposePresenter;
import com.tallalia.amazingcircle.utils.ToastKt;

import java.util.List;

/**
 * Description：入群目的选择. Loads the group purposes from the server and lists them under the
 * anchor; a tap reports (position, id, name) and closes the popup.
 */
public class PurposePopupView extends BasePopupView implements PurposeContract.View {

    /**
     * Receives the tapped row's index in the loaded list, together with that item's id and name.
     */
    public interface popItemClickListener {
        void result(int position, int id, String name);
    }

    private final popItemClickListener listener;
    private final PurposePresenter mPresenter = new PurposePresenter();
    private final LinearLayout llPurpose;

    public PurposePopupView(@NonNull Context context, popItemClickListener listener) {
        super(context);
        this.listener = listener;
        llPurpose = findViewById(R.id.ll_purpose);
        // The view is attached before getPurpose() is called, because the answer comes back
        // through this object's loadPurposeData or showError.
        mPresenter.attachView(this);
        mPresenter.getPurpose();
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.layout_xpop_purpose;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromRightTop);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // place the list under the anchor view, right-aligned with it
        if (popupInfo != null && popupInfo.getAtView() != null) {
            View at = popupInfo.getAtView();
            int[] location = new int[2];
            at.getLocationOnScreen(location);
            View content = getPopupContentView();
            // The content's right edge is lined up with the anchor's right edge and then shifted
            // by offsetX. Math.max keeps the left edge from going past the screen's left side.
            // Example: an anchor at x 600 and 100 wide, with content 300 wide and offset 0, gives
            // 400; content 800 wide would give -100, which is clamped to 0.
            content.setTranslationX(Math.max(0, location[0] + at.getWidth() - content.getWidth() + popupInfo.offsetX));
            // The top of the content sits just below the anchor's bottom edge, plus offsetY.
            content.setTranslationY(location[1] + at.getHeight() + popupInfo.offsetY);
        }
    }

    @Override
    public void loadPurposeData(@NonNull List<? extends PurposeBean.DataBean> data) {
        // Old rows are removed first, so a second load replaces the list instead of adding to it;
        // an empty list leaves it blank.
        llPurpose.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final PurposeBean.DataBean item = data.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.name);
            row.setTextColor(Color.parseColor("#222222"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding and row height are in dp, converted by the screen density: at density 3, 15
            // gives 45 px and the 40 dp row is 120 px tall.
            row.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and item are captured per row, so each row reports its own entry;
                    // the listener runs before the popup closes.
                    listener.result(position, item.id, item.name);
                    dismiss();
                }
            });
            llPurpose.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        mPresenter.detachView();
    }

    /**
     * Nothing is shown while the purposes load.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(@NonNull String errorMsg) {
        ToastKt.showToast(errorMsg);
    }
}
