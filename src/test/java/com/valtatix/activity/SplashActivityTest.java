/*
 * Checks that SplashActivity sends the device position to the server, both when a last known
 * location exists at start and when one arrives later. countWithOneMore lets queued work finish,
 * posts one more position itself and returns the server's running count. Each expected count is
 * therefore one above what the app has sent so far.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Location at(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Lets the positions the app sent reach the server, then counts them with one more. */
    private static String countWithOneMore() throws InterruptedException {
        // Thirty rounds of idling the main looper with a 10 ms sleep give background requests
        // about 300 ms to post their results back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer(l -> AppApi.getInstance().setPosition(l, at(0, 0))).toString();
    }

    @Test
    public void splashSendsThePositionOnceKnownAtOnceOrLater() throws InterruptedException {
        LocationManager manager = (LocationManager) AppApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager lm = shadowOf(manager);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(121.47, 31.23));
        Robolectric.buildActivity(SplashActivity.class).setup();
        lm.simulateLocation(at(121.48, 31.24));
        // Count 2 is one position sent by the splash plus the helper's own. The simulated update
        // after the known location adds nothing.
        assertEquals("{\"count\":2}", countWithOneMore());

        // Clearing the last known location on every provider leaves the second splash nothing to
        // send at start. Count 3 is the earlier 2 plus only the helper's post.
        for (String provider : manager.getAllProviders()) {
            lm.setLastKnownLocation(provider, null);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("{\"count\":3}", countWithOneMore());
        lm.simulateLocation(at(116.40, 39.90));
        lm.simulateLocation(at(116.41, 39.91));
        // Of the two later updates only one is sent: 3, plus 1 from the app, plus the helper's 1,
        // makes 5.
        assertEquals("{\"count\":5}", countWithOneMore());
    }
}
