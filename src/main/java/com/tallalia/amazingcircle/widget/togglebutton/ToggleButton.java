/*
 * Draws a pill-shaped switch whose on/off state is one boolean that onDraw reads on every redraw.
 * Taps reach toggle() through a click listener installed in the constructor; toggle() flips the
 * state and calls OnToggleChanged. setToggleOn and setToggleOff change the state and redraw but
 * never call the listener. The initial state comes from the tbAsDefaultOn attribute and is not
 * reported.
 */
package com.tallalia.amazingcircle.widget.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tallalia.amazingcircle.R;

/**
 * An iOS-style on/off switch. A tap flips it and reports the new state through OnToggleChanged;
 * toggleOn()/toggleOff() (and setToggleOn()/setToggleOff()) set it from code and report too.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn = false;
    /**
     * onColor fills the whole track when on; offBorderColor draws the off-state ring and the
     * knob's outline in both states.
     */
    private int onColor = Color.parseColor("#4EBB7F");
    private final int offBorderColor = Color.parseColor("#DADBDA");
    /**
     * onDraw reuses this Paint and RectF on every call, so drawing allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButtonDefault);
        toggleOn = a.getBoolean(R.styleable.ToggleButtonDefault_tbAsDefaultOn, false);
        a.recycle();
        // A later setOnClickListener call would replace this listener, since a View holds only one
        // click listener, and taps would then stop toggling. Use setOnToggleChanged to observe
        // changes.
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        if (toggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    /**
     * Reports even when the switch is already on, so the listener can receive the same value twice
     * in a row.
     */
    public void toggleOn() {
        setToggleOn();
        notifyChanged();
    }

    public void toggleOff() {
        setToggleOff();
        notifyChanged();
    }

    /** Turns it on without an animation. */
    public void setToggleOn() {
        // Unlike toggleOn(), this calls no listener.
        toggleOn = true;
        invalidate();
    }

    /** Turns it off without an animation. */
    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /** The colour of the "on" state. */
    public void setColor(int color) {
        // Only the on colour can be changed; the grey ring and knob outline stay fixed.
        onColor = color;
        invalidate();
    }

    public OnToggleChanged getOnToggleChanged() {
        return onToggleChanged;
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    private void notifyChanged() {
        // With no listener set, changes go unreported; the value passed is the state just set.
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50dp by 30dp. resolveSize keeps that under UNSPECIFIED, caps it at the limit
        // under AT_MOST and takes the given size under EXACTLY, so at density 2 a wrap_content
        // toggle measures 100 by 60 pixels.
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is half the height, so both ends are semicircles. The border is a
        // fifteenth of the height but at least one pixel; e.g. h = 60 gives r = 30 and border = 4.
        float r = h / 2f;
        float border = Math.max(1f, h / 15f);
        rect.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? onColor : offBorderColor);
        canvas.drawRoundRect(rect, r, r, paint);
        // When off, a white rounded rect inset by border is drawn over the grey one, leaving a
        // grey ring of that width.
        if (!toggleOn) {
            paint.setColor(Color.WHITE);
            rect.set(border, border, w - border, h - border);
            canvas.drawRoundRect(rect, r - border, r - border, paint);
        }
        // The knob's centre sits r from the left end when off and r from the right end when on.
        // Its radius fits inside the border; e.g. h = 60 gives a 26px knob centred 30px from that
        // end.
        float cx = toggleOn ? w - r : r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - border, paint);
        // A 1px grey stroke outlines the knob so it stays visible against the white off-state
        // track.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(offBorderColor);
        canvas.drawCircle(cx, r, r - border, paint);
    }
}
