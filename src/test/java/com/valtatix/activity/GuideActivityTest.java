/*
 * Follows a first start from SplashActivity into GuideActivity while the server is stopped, then
 * brings the server back. It checks that the guide shows a net error, reloads the styles when the
 * error text is tapped, refuses to confirm with no style chosen, drops a style that is tapped
 * twice, and stores the chosen styles before opening MainActivity.
 */
package com.valtatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /** The names of the styles getStyleAttr answers. */
    private static String storedStyles() {
        // Reads the styles the server now holds back through the app's own getStyleAttr, as peName
        // values in the server's order; List.toString formats them as [a, b].
        List<String> names = new ArrayList<>();
        JSONArray styles = (JSONArray) Wait.answer(AppApi.getInstance()::getStyleAttr);
        for (int k = 0; k < styles.length(); k++) {
            names.add(styles.optJSONObject(k).optString("peName"));
        }
        return names.toString();
    }

    @Test
    public void firstStartChoosesStylesAndOpensMain() {
        // With the server stopped, the guide's request fails, and that failure must bring up the
        // net error view.
        TestApp.server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of simulated time let the splash's delayed start of the guide fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        View netError = guide.findViewById(R.id.view_net_error);
        GridView grid = guide.findViewById(R.id.gv_style);
        Wait.until("the net error view", () -> netError.getVisibility() == View.VISIBLE);

        // the server is back: tapping the text loads the top styles
        TestApp.useServer(StandInServer.defaultSeed());
        guide.findViewById(R.id.tv_net_error).performClick();
        Wait.until("the styles", () -> grid.getChildCount() == 4);
        assertEquals(View.GONE, netError.getVisibility());
        assertEquals("街头", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_style)).getText().toString());

        guide.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请选择你喜欢的风格"));
        assertNull(shadowOf(guide).getNextStartedActivity());

        // Rows 0, 1, 1 and 2 are tapped. The second tap on row 1 unchooses it, so rows 0 and 2
        // remain, and the styles stored must be 简约 and 街头.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        grid.performItemClick(grid.getChildAt(1), 1, 1); // chosen again: not chosen any more
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        guide.findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Storing happens after the screen has finished, so the server is polled instead of
        // checked once.
        Wait.until("the chosen styles stored", () -> storedStyles().equals("[简约, 街头]"));
    }
}
