/*
 * Verifies where SplashActivity leads and when: to the guide while AppApplication reports the
 * install as new, otherwise to MainActivity with the launch extra passed on. splash() builds the
 * activity without making it visible, checks that nothing has started yet, then shows it and idles
 * the looper until the animation ends and the splash has started the next screen and is finishing.
 */
package com.valtatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Animation;

import com.valtatix.R;
import com.valtatix.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The splash opens nothing before its first frame; drawing runs its 1500 ms animation (the
     * looper's frames move the clock), after which it has opened what comes next and closes.
     */
    private Intent splash(Intent launch) {
        // The start time is taken so the test can show the clock moved at least 1500 ms while the
        // looper idled.
        long t0 = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch)
                .create().start().resume();
        SplashActivity splash = c.get();
        Animation anim = splash.findViewById(R.id.rl_root).getAnimation();
        assertEquals(1500, anim.getDuration());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        c.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anim.hasEnded());
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1500);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheGuideFirstThenMainWithItsExtras() {
        // A fresh app reports isNew as 1, which routes the splash to the guide.
        assertEquals(1, AppApplication.getIsNew());
        Intent next = splash(new Intent());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        AppApplication.setIsNew(0);
        Intent launch = new Intent().putExtra("MAIN_ACTIVITY_START_PARA", 1);
        next = splash(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch extra's value 1 must be copied onto the intent for MainActivity.
        assertEquals(1, next.getIntExtra("MAIN_ACTIVITY_START_PARA", 0));
    }
}
