package com.valtatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.frame.sdk.async.HttpTaskListener;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Lets the main looper run what the app's background work posts until a condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs trigger, waits until the app has sent one more request for action (as HttpUtil logs it)
     * and lets its answer, which changes nothing that can be waited for, arrive.
     */
    public static void askedAgain(String action, Runnable trigger) {
        long before = asked(action);
        trigger.run();
        until(action + " asked again", () -> asked(action) > before);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long asked(String action) {
        return ShadowLog.getLogsForTag("valtatix").stream().filter(l -> l.msg.contains("/" + action + "?")).count();
    }

    /**
     * Sends a request through the app's own call and waits for its answer: the data ("" for none),
     * or "error CODE MSG" when it was refused.
     */
    public static Object answer(Consumer<HttpTaskListener> call) {
        Object[] got = new Object[1];
        call.accept(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                got[0] = resMsg == null ? "" : resMsg;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                got[0] = "error " + errCode + " " + errMsg;
            }
        });
        until("the server's answer", () -> got[0] != null);
        return got[0];
    }
}
