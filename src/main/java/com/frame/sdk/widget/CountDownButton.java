/*
 * start saves the button's text, background and text colours, disables it and applies pressedBg
 * and pressedTextColor, then runs a CountDownTimer whose ticks write the remaining seconds as the
 * label. onFinish puts the saved values back and enables the button, so start has to run before
 * the timer can finish.
 */
package com.frame.sdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Keeps a button disabled while it counts the seconds down, with the given background and text
 * colour, then gives it back as it was.
 */
public class CountDownButton {
    private final Button button;
    /**
     * A drawable resource id, applied with setBackgroundResource.
     */
    private final int pressedBg;
    /**
     * A colour value, not a resource id, since setTextColor(int) takes it as the colour itself.
     */
    private final int pressedTextColor;
    private final CountDownTimer timer;
    private CharSequence text;
    private Drawable background;
    private ColorStateList textColors;

    public CountDownButton(long millisInFuture, long countDownInterval, int pressedBg, int pressedTextColor,
                           Context context, Button button) {
        this.button = button;
        this.pressedBg = pressedBg;
        this.pressedTextColor = pressedTextColor;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left shows 60秒, while 59000 shows 59秒.
                CountDownButton.this.button.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                CountDownButton.this.button.setText(text);
                CountDownButton.this.button.setBackgroundDrawable(background);
                CountDownButton.this.button.setTextColor(textColors);
                CountDownButton.this.button.setEnabled(true);
            }
        };
    }

    /** 开始倒计时 */
    public void start() {
        text = button.getText();
        background = button.getBackground();
        textColors = button.getTextColors();
        button.setEnabled(false);
        button.setBackgroundResource(pressedBg);
        button.setTextColor(pressedTextColor);
        timer.start();
    }
}
