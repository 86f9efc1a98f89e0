/*
 * Builds a bottom action sheet on top of ActionSheetDialog.SheetViews. builder() creates the
 * dialog and a white column holding an items column, an 8dp grey gap and a fixed 50dp cancel row.
 * addSheetItem only queues SheetItems in the list. show() hands that list to SheetViews.fillItems
 * to fill the items column, then shows the dialog. builder() must run before setCancelable,
 * setCanceledOnTouchOutside or show, because until then the dialog field is null; items may be
 * added before or after it.
 */
package com.tallalia.amazingcircle.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's variant of {@link ActionSheetDialog}: black (or red) items on a white sheet that spans
 * the bottom edge. Items are numbered from 0 in the order they were added.
 */
public class MyActionSheetDialog {

    /**
     * Each constant carries a hex colour string, which getName returns and addSheetItem passes on
     * to SheetItem.
     */
    public enum SheetItemColor {
        Black("#222222"), Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getName() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private final List<ActionSheetDialog.SheetItem> items = new ArrayList<>();

    public MyActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this so calls chain. Calling it again builds a fresh dialog and items column, and
     * show() then fills only the latest one.
     */
    public MyActionSheetDialog builder() {
        dialog = ActionSheetDialog.SheetViews.bottomDialog(context);
        LinearLayout root = ActionSheetDialog.SheetViews.column(context);
        root.setBackgroundColor(Color.WHITE);
        itemsLayout = ActionSheetDialog.SheetViews.column(context);
        root.addView(itemsLayout);
        View gap = new View(context);
        gap.setBackgroundColor(Color.parseColor("#F5F5F5"));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        // The cancel row only dismisses the dialog and calls no item listener.
        TextView cancel = ActionSheetDialog.SheetViews.text(context, "取消", "#222222", 17);
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ActionSheetDialog.SheetViews.fullWidth(dialog);
        return this;
    }

    public MyActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // A null colour falls back to Black.
        items.add(new ActionSheetDialog.SheetItem(name, color == null ? SheetItemColor.Black.getName() : color.getName(), listener));
        return this;
    }

    public void show() {
        // Every item added so far is laid out here, including items added after builder(), just
        // before the dialog appears.
        ActionSheetDialog.SheetViews.fillItems(context, dialog, itemsLayout, items, false);
        dialog.show();
    }

    /**
     * Converts dp to pixels through SheetViews.dp with this dialog's context; it sizes the 8dp gap
     * and the 50dp cancel row.
     */
    private int dp(float value) {
        return ActionSheetDialog.SheetViews.dp(context, value);
    }
}
