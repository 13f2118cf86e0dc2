package com.valtatix;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Touches as a finger makes them. */
public final class Gestures {
    private Gestures() {
    }

    /** Drags the list up far past its end and lets go, so it comes to rest at its last item. */
    public static void dragToEnd(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1500, 0));
        for (int y = 1400; y >= -6000; y -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, -6000, 0));
    }

    /** A horizontal swipe from fromX to toX over view, as the introduction overlays read it. */
    public static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
