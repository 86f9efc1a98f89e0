/*
 * Static builders for the plain dialog cards used in this package. card makes the white rounded
 * column, text makes a centred label, buttonRow makes equal-width buttons that report their index
 * through OnButton, and message puts these together. Sizes given in dp and sp are converted with
 * the screen metrics, so the cards keep the same physical size at any density.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Builds the simple card (title, message, a row of buttons) the comment-widget dialogs show. */
final class DialogLayouts {

    private DialogLayouts() {
    }

    static int dp(Context context, float value) {
        // The result is truncated, not rounded: 10 dp gives 15 at density 1.5 and 27 at density
        // 2.75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static LinearLayout card(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 10));
        card.setBackground(bg);
        int p = dp(context, 16);
        card.setPadding(p, p, p, p);
        // The card is at least three quarters of the screen width, for example 810 px on a screen
        // 1080 px wide, so a short message still gets a wide card.
        card.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.75));
        return card;
    }

    static TextView text(Context context, CharSequence text, float sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /** A card with [title] (bold), [message] and one button per label, each calling [onClick] with its index. */
    static LinearLayout message(Context context, String title, String message, String[] buttons, final OnButton onClick) {
        LinearLayout card = card(context);
        // A null title or message is left out, so a card can hold just the buttons.
        if (title != null) {
            TextView t = text(context, title, 17, Color.parseColor("#222222"));
            // Fake bold draws the title bold without needing a bold typeface.
            t.getPaint().setFakeBoldText(true);
            card.addView(t);
        }
        if (message != null) {
            TextView m = text(context, message, 14, Color.parseColor("#666666"));
            m.setPadding(0, dp(context, 12), 0, dp(context, 12));
            card.addView(m);
        }
        card.addView(buttonRow(context, buttons, onClick));
        return card;
    }

    static LinearLayout buttonRow(Context context, String[] buttons, final OnButton onClick) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            // Only the last label gets the accent colour and the others are grey; with a single
            // button, that button is the highlighted one.
            TextView b = text(context, buttons[i], 15, i == buttons.length - 1 ? Color.parseColor("#7B4DFF") : Color.parseColor("#999999"));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onButton(index);
                }
            });
            // A width of 0 with weight 1 shares the row equally, so three buttons each get a
            // third. An empty array gives an empty row.
            row.addView(b, new LinearLayout.LayoutParams(0, dp(context, 44), 1));
        }
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Receives the zero-based index of the tapped label in the array passed to buttonRow or
     * message.
     */
    interface OnButton {
        void onButton(int index);
    }
}
