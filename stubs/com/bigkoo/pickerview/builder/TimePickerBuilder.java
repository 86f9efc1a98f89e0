// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview, not served): options of the time picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Keeps every option in its own public field, which TimePickerView reads. The library's builder
 * instead fills a PickerOptions object. build only hands this builder to the view.
 */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public String textContentTitle = "";
    public int textSizeTitle = 18;
    public int textColorTitle = 0xFF000000;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = 0xFFFFFFFF;
    public boolean cancelable = true;
    public boolean cyclic = false;
    public boolean isCenterLabel = true;
    public boolean isDialog = false;
    public int gravity = Gravity.BOTTOM;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        textContentCancel = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        textContentConfirm = text;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        textContentTitle = text;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        textSizeTitle = size;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        textColorTitle = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        textColorConfirm = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        textColorCancel = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        bgColorTitle = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        bgColorWheel = color;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
