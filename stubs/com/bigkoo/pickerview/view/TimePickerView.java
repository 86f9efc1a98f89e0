// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview, not served): a dialog with a title bar
// (cancel / title / submit) and one wheel per field chosen by setType (year, month, day, hour, minute,
// second). Submit reports the date, kept within setRangDate.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    private final WheelView[] wheels = new WheelView[6];
    private Dialog dialog;
    private View clickView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(1900);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearStart(2100);
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    private static final class NumberAdapter implements WheelAdapter<Integer> {
        final int min;
        final int max;

        NumberAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            return min + index;
        }

        @Override
        public int indexOf(Integer o) {
            return o - min;
        }
    }

    private Dialog build() {
        Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColorWheel);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        TextView cancel = barText(context, options.textContentCancel, options.textColorCancel, 16, pad);
        TextView title = barText(context, options.textContentTitle, options.textColorTitle, options.textSizeTitle, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, options.textContentConfirm, options.textColorConfirm, 16, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        Calendar initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp(initial);
        for (int i = 0; i < 6; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(options.cyclic && i > 0);
            wheel.setLabel(options.labels != null && i < options.labels.length ? options.labels[i] : null);
            wheels[i] = wheel;
            if (options.type != null && i < options.type.length && options.type[i]) {
                wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    refreshDays();
                }
            });
        }
        wheels[0].setAdapter(new NumberAdapter(start.get(Calendar.YEAR), end.get(Calendar.YEAR)));
        wheels[1].setAdapter(new NumberAdapter(1, 12));
        wheels[3].setAdapter(new NumberAdapter(0, 23));
        wheels[4].setAdapter(new NumberAdapter(0, 59));
        wheels[5].setAdapter(new NumberAdapter(0, 59));
        wheels[0].setCurrentItem(initial.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        wheels[1].setCurrentItem(initial.get(Calendar.MONTH));
        refreshDays();
        wheels[2].setCurrentItem(initial.get(Calendar.DAY_OF_MONTH) - 1);
        wheels[3].setCurrentItem(initial.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(initial.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(initial.get(Calendar.SECOND));
        root.addView(wheelRow);

        // Every mode here opens an android.app.Dialog, and isDialog only chooses centring over the
        // builder's gravity. Android-PickerView differs: without isDialog it adds the picker to
        // the activity's decor view rather than showing a dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(options.isDialog ? Gravity.CENTER : options.gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(getTime().getTime(), clickView);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static TextView barText(Context context, String text, int color, int sizeSp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, start.get(Calendar.YEAR) + wheels[0].getCurrentItem());
        c.set(Calendar.MONTH, wheels[1].getCurrentItem());
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wheels[2].getCurrentItem();
        wheels[2].setAdapter(new NumberAdapter(1, days));
        wheels[2].setCurrentItem(Math.min(day, days - 1));
    }

    private void clamp(Calendar c) {
        if (c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
        if (c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
    }

    private Calendar getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) {
            int value = ((NumberAdapter) wheels[i].getAdapter()).getItem(wheels[i].getCurrentItem());
            c.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        clamp(c);
        return c;
    }

    public void show() {
        show(null);
    }

    public void show(View v) {
        clickView = v;
        if (dialog == null) dialog = build();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
