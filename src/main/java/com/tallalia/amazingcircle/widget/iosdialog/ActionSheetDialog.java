/*
 * Builds a bottom sheet in code. builder() creates the Dialog and its views, the setters adjust
 * them, addSheetItem collects SheetItem entries, and show() turns those entries into rows and
 * opens the dialog. builder() must run before setTitle, setCancelable, setCanceledOnTouchOutside
 * and show, because those methods use the dialog and views it creates. The nested SheetViews
 * helpers are also used by AlertDialogIOS, and SheetItem also carries MyActionSheetDialog
 * listeners.
 */
package com.tallalia.amazingcircle.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet: a column of choices above a 取消 button, sliding up from the bottom.
 * {@code new ActionSheetDialog(ctx).builder().addSheetItem("相册", SheetItemColor.Blue, which -> ...).show()};
 * items are numbered from 1 in the order they were added.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant holds a hex colour string; getName() returns it and Color.parseColor reads
         * it when the row is drawn.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getName() {
            return color;
        }
    }

    /**
     * which is 1 for the first added item, 2 for the second, and so on.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout itemsLayout;
    /**
     * The entries are kept until show(), which rebuilds the rows from them each time it is called.
     */
    private final List<SheetItem> items = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = SheetViews.bottomDialog(context);
        LinearLayout root = SheetViews.column(context);
        // An 8 dp margin around the card and the cancel button keeps their rounded corners clear
        // of the screen edges.
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout card = SheetViews.column(context);
        card.setBackground(SheetViews.rounded(Color.WHITE, dp(12)));
        titleView = SheetViews.text(context, "", "#8F8F8F", 13);
        // The title stays hidden until setTitle is called; show() checks this visibility to decide
        // whether the first item needs a separator.
        titleView.setVisibility(View.GONE);
        card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
        // The item column sits in a ScrollView, so a long list can scroll inside the card.
        ScrollView scroll = new ScrollView(context);
        itemsLayout = SheetViews.column(context);
        scroll.addView(itemsLayout);
        card.addView(scroll);
        root.addView(card);

        TextView cancel = SheetViews.text(context, "取消", "#037BFF", 18);
        cancel.setBackground(SheetViews.rounded(Color.WHITE, dp(12)));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no item listener is called.
                dialog.dismiss();
            }
        });
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after setContentView and makes the window span the full screen width, starting at x
        // 0.
        SheetViews.fullWidth(dialog);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // Setting a title makes it visible, and show() then draws a separator above the first item
        // as well.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // A null colour falls back to Blue.
        items.add(new SheetItem(name, color == null ? SheetItemColor.Blue.getName() : color.getName(), listener));
        return this;
    }

    public void show() {
        // Rows are built here rather than in addSheetItem, so items added before or after setTitle
        // are all shown. hasTitle comes from the title's current visibility.
        SheetViews.fillItems(context, dialog, itemsLayout, items, titleView.getVisibility() == View.VISIBLE);
        dialog.show();
    }

    private int dp(float value) {
        return SheetViews.dp(context, value);
    }

    /** One choice of a sheet (shared with {@link MyActionSheetDialog}). */
    static class SheetItem {
        final String name;
        final String color;
        final OnSheetItemClickListener listener;
        /**
         * Exactly one of listener and myListener is set, depending on which constructor was used.
         */
        final MyActionSheetDialog.OnSheetItemClickListener myListener;

        SheetItem(String name, String color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
            this.myListener = null;
        }

        SheetItem(String name, String color, MyActionSheetDialog.OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = null;
            this.myListener = listener;
        }

        void click(int which) {
            if (listener != null) listener.onClick(which);
            // MyActionSheetDialog listeners get a zero-based index: for the first row, which is 1
            // here and myListener receives 0.
            if (myListener != null) myListener.onClick(which - 1);
        }
    }

    /** The views both sheets are made of. */
    static final class SheetViews {
        private SheetViews() {
        }

        static int dp(Context context, float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        static Dialog bottomDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // With no title bar and a transparent window background, only the rounded views show,
            // and the window sits at the bottom of the screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.START | Gravity.BOTTOM);
            }
            return dialog;
        }

        static void fullWidth(Dialog dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Zero offsets and a MATCH_PARENT width make the window fill the screen width at
                // the position its gravity gives.
                lp.x = 0;
                lp.y = 0;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }

        static LinearLayout column(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            return layout;
        }

        static GradientDrawable rounded(int color, float radius) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            d.setCornerRadius(radius);
            return d;
        }

        static TextView text(Context context, String text, String color, float sp) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(Color.parseColor(color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        static void fillItems(Context context, final Dialog dialog, LinearLayout layout, List<SheetItem> items, boolean hasTitle) {
            // Existing rows are cleared first, so calling show() again does not duplicate them.
            layout.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                // Numbering starts at 1: the third added item reports which 3.
                final int which = i + 1;
                final SheetItem item = items.get(i);
                // A 1 px separator goes between rows, and above the first row only when a title is
                // showing.
                if (i > 0 || hasTitle) {
                    View line = new View(context);
                    line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                TextView tv = text(context, item.name, item.color, 17);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item's listener runs before the sheet is dismissed.
                        item.click(which);
                        dialog.dismiss();
                    }
                });
                layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)));
            }
        }
    }
}
