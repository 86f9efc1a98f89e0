/*
 * Builds a centred alert in code. builder() creates the Dialog with the title, message and buttons
 * hidden, the setters fill them in and flag them, and show() decides what is visible before
 * opening the dialog. builder() must be called first, because every other method uses the views
 * and dialog it creates. Button taps go through closing(), which runs the caller's listener and
 * then dismisses the dialog.
 */
package com.tallalia.amazingcircle.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style alert: title, message and up to two buttons (取消 left, 确定 right). Every button closes
 * the dialog after running its listener.
 * {@code new AlertDialogIOS(ctx).builder().setTitle("是否删除？").setMsg("").setPositiveButton("确定", v -> ...).setNegativeButton("取消").show()}
 */
public class AlertDialogIOS {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private TextView negButton;
    private TextView posButton;
    private View buttonLine;
    /**
     * Set by the button setters and read by show(), which hides any button that was not requested.
     */
    private boolean showPos = false;
    private boolean showNeg = false;

    public AlertDialogIOS(Context context) {
        this.context = context;
    }

    public AlertDialogIOS builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the rounded white root is seen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LinearLayout root = ActionSheetDialog.SheetViews.column(context);
        root.setBackground(ActionSheetDialog.SheetViews.rounded(Color.WHITE, dp(12)));
        // At least three quarters of the screen width, so short text still gets a wide alert.
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.75));

        titleView = ActionSheetDialog.SheetViews.text(context, "提示", "#222222", 18);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(dp(15), dp(15), dp(15), 0);
        // The title stays hidden until setTitle is called, even though it already holds 提示.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        msgView = ActionSheetDialog.SheetViews.text(context, "", "#555555", 15);
        msgView.setPadding(dp(15), dp(10), dp(15), dp(15));
        msgView.setVisibility(View.GONE);
        root.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negButton = ActionSheetDialog.SheetViews.text(context, "取消", "#037BFF", 16);
        posButton = ActionSheetDialog.SheetViews.text(context, "确定", "#037BFF", 16);
        buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(negButton, new LinearLayout.LayoutParams(0, dp(45), 1));
        // show() displays the 1 px line between the buttons only when both buttons are shown.
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(posButton, new LinearLayout.LayoutParams(0, dp(45), 1));
        negButton.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        buttonLine.setVisibility(View.GONE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        return this;
    }

    public AlertDialogIOS setTitle(String title) {
        // An empty or null title shows the placeholder 标题 rather than hiding the title.
        titleView.setText(TextUtils.isEmpty(title) ? "标题" : title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogIOS setMsg(String msg) {
        msgView.setText(msg);
        // An empty or null message keeps the message row hidden, as with setMsg("").
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogIOS setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogIOS setPositiveButton(String text) {
        return setPositiveButton(text, null);
    }

    public AlertDialogIOS setPositiveButton(String text, final View.OnClickListener listener) {
        showPos = true;
        posButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
        // Each call replaces the previous listener; with a null listener, the button just closes
        // the dialog.
        posButton.setOnClickListener(closing(listener));
        return this;
    }

    public AlertDialogIOS setNegativeButton(String text) {
        return setNegativeButton(text, null);
    }

    public AlertDialogIOS setNegativeButton(String text, final View.OnClickListener listener) {
        showNeg = true;
        negButton.setText(TextUtils.isEmpty(text) ? "取消" : text);
        negButton.setOnClickListener(closing(listener));
        return this;
    }

    public void show() {
        // If no button was set, a 确定 button is added so the alert can always be closed with a tap.
        if (!showPos && !showNeg) {
            setPositiveButton("确定");
        }
        posButton.setVisibility(showPos ? View.VISIBLE : View.GONE);
        negButton.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        // Example: if only setNegativeButton was called, the negative button shows and both the
        // positive button and the line stay hidden.
        buttonLine.setVisibility(showPos && showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, and the dialog then closes whether or not a listener
                // was given.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * dp values are converted through SheetViews.dp and truncated to whole pixels.
     */
    private int dp(float value) {
        return ActionSheetDialog.SheetViews.dp(context, value);
    }
}
