package com.frame.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.frame.sdk.R;

/**
 * A two-state switch drawn from the images its XML names: the bottom track, the knob (pressed
 * image while on, normal image while off) at the right or left end, and the frame over both.
 * A tap toggles it as a CompoundButton does.
 */
public class ItemSwitchButton extends CompoundButton {
    private Drawable bottom, pressed, normal, frame;

    public ItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitchButton);
        bottom = a.getDrawable(R.styleable.ItemSwitchButton_bottomImage);
        pressed = a.getDrawable(R.styleable.ItemSwitchButton_btnPressedImage);
        normal = a.getDrawable(R.styleable.ItemSwitchButton_btnNormalImage);
        frame = a.getDrawable(R.styleable.ItemSwitchButton_frameImage);
        a.recycle();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = frame != null ? frame.getIntrinsicWidth() : 0;
        int h = frame != null ? frame.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(w, 1), widthMeasureSpec), resolveSize(Math.max(h, 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (bottom != null) {
            bottom.setBounds(0, 0, w, h);
            bottom.draw(canvas);
        }
        Drawable knob = isChecked() ? pressed : normal;
        if (knob != null) {
            int left = isChecked() ? w - h : 0;
            knob.setBounds(left, 0, left + h, h);
            knob.draw(canvas);
        }
        if (frame != null) {
            frame.setBounds(0, 0, w, h);
            frame.draw(canvas);
        }
    }
}
