// Stand-in for cosmocalendar 1.0 (com.applikeysolutions.cosmocalendar, not served): a month grid with
// previous/next month buttons and day selection. selectionType: 0 single, 1 multiple, 2 range (two taps,
// every day in between selected), 3 none; also the app:selectionType layout attribute.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalia.amazingcircle.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Unlike cosmocalendar, whose CalendarView scrolls through a list of months, this stub shows a
 * single month at a time and moves between months with its < and > cells.
 */
public class CalendarView extends LinearLayout {
    private static final int SINGLE = 0, MULTIPLE = 1, RANGE = 2;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF7B5CF5;

    private int selectionType = SINGLE;
    private final TreeSet<Long> selected = new TreeSet<>();
    private Calendar rangeStart;
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CosmoCalendarView);
        selectionType = ta.getInt(R.styleable.CosmoCalendarView_selectionType, SINGLE);
        ta.recycle();
        month.set(Calendar.DAY_OF_MONTH, 1);
        startOfDay(month);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = cell("<");
        TextView next = cell(">");
        title = cell("");
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                render();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                render();
            }
        });
        LinearLayout week = new LinearLayout(context);
        for (String d : WEEK_DAYS) week.addView(cell(d), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static void startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private void render() {
        title.setText(String.format(Locale.CHINA, "%d年%d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        grid.removeAllViews();
        Calendar day = (Calendar) month.clone();
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < lead + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = cell(i < lead ? "" : String.valueOf(i - lead + 1));
            if (i >= lead) {
                final Calendar date = (Calendar) month.clone();
                date.set(Calendar.DAY_OF_MONTH, i - lead + 1);
                if (selected.contains(date.getTimeInMillis())) {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.OVAL);
                    bg.setColor(SELECTED_COLOR);
                    cell.setBackground(bg);
                    cell.setTextColor(0xFFFFFFFF);
                }
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(date);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = (lead + days) % 7; i != 0 && i < 7; i++) row.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void onDayClick(Calendar date) {
        long time = date.getTimeInMillis();
        switch (selectionType) {
            case SINGLE:
                selected.clear();
                selected.add(time);
                break;
            case MULTIPLE:
                if (!selected.remove(time)) selected.add(time);
                break;
            case RANGE:
                if (rangeStart == null) {
                    selected.clear();
                    selected.add(time);
                    rangeStart = date;
                } else {
                    Calendar from = rangeStart.before(date) ? rangeStart : date;
                    Calendar to = rangeStart.before(date) ? date : rangeStart;
                    selected.clear();
                    for (Calendar c = (Calendar) from.clone(); !c.after(to); c.add(Calendar.DAY_OF_MONTH, 1)) {
                        selected.add(c.getTimeInMillis());
                    }
                    rangeStart = null;
                }
                break;
            default:
                return;
        }
        render();
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
        selected.clear();
        rangeStart = null;
        render();
    }

    public int getSelectionType() {
        return selectionType;
    }

    /** The selected days, earliest first. */
    public List<Calendar> getSelectedDates() {
        List<Calendar> result = new ArrayList<>();
        for (long time : selected) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            result.add(c);
        }
        return result;
    }
}
