/*
 * Tests the topic tab of MainActivity, shown in a FancyCoverFlow, against the test server. openTab
 * builds the activity, clicks img_zhuanti, runs the main looper and returns the flow. text reads a
 * TextView by id, and date formats milliseconds the way the tests expect the date view to read.
 * The tests cover the header following the selection, the rule that only the selected item opens,
 * keeping loaded topics on a success with no data, and the error view with retry.
 */
package com.valtatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.activity.MainActivity;
import com.valtatix.activity.ZhuantiDetailActivity;
import com.valtatix.fancycoverflow.FancyCoverFlow;

import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhuantiFragmentTest {
    private MainActivity main;

    private FancyCoverFlow openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_zhuanti).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (FancyCoverFlow) main.findViewById(R.id.fancy_cover_flow);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String date(long millis) {
        // The pattern gives the short English month, a dot, the day without padding, a dot and the
        // year; the JVM's default time zone applies.
        return new SimpleDateFormat("MMM.d.yyyy", Locale.US).format(new Date(millis));
    }

    @Test
    public void showsTheSelectedTopicAndATapOnItOpensItsPages() {
        FancyCoverFlow flow = openTab();
        Wait.until("topics", () -> flow.getCount() == 4 && text(R.id.tv_name).equals("夏日衬衫指南"));
        assertEquals(date(1717236000000L), text(R.id.tv_date));
        assertEquals("一件衬衫的多种穿法", text(R.id.tv_desc));

        flow.setSelection(1);
        // Runs the main looper so the selection change has updated the header texts before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("约会穿搭", text(R.id.tv_name));
        assertEquals("温柔又不失个性", text(R.id.tv_desc));
        assertEquals(date(1715313600000L), text(R.id.tv_date));

        // The tap rule: only the selected topic opens.
        flow.performItemClick(null, 0, 0);
        // A click at position 0 while position 1 is selected starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The selected item opens ZhuantiDetailActivity with that topic's id, here 2.
        flow.performItemClick(flow.getSelectedView(), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhuantiDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("zhuantiId", 0));
    }

    @Test
    public void aSuccessWithNoTopicsKeepsTheLoadedOnes() throws Exception {
        FancyCoverFlow flow = openTab();
        Wait.until("topics", () -> flow.getCount() == 4);
        // A success whose data is null; the error text is clicked only to make the tab ask for
        // getTopicList again.
        HttpServer none = TestApp.useServerAnswering("{\"code\":0,\"msg\":\"\",\"data\":null}");
        Wait.askedAgain("getTopicList", () -> main.findViewById(R.id.tv_net_error).performClick());
        none.stop(0);
        // The four topics loaded earlier stay, the flow stays visible and the header keeps the
        // first topic.
        assertEquals(4, flow.getCount());
        assertEquals(View.VISIBLE, flow.getVisibility());
        assertEquals("夏日衬衫指南", text(R.id.tv_name));
    }

    @Test
    public void failedOrEmptyLoadShowsTheErrorViewWhoseTextRetries() {
        TestApp.server.stop();
        FancyCoverFlow flow = openTab();
        View error = main.findViewById(R.id.view_net_error);
        Wait.until("error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请查看网络设置", ShadowToast.getTextOfLatestToast());
        // On failure the flow is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, flow.getVisibility());

        // (?s) lets the dot match line breaks, and the lazy .*? stops at the first "],", so only
        // the topics array is emptied.
        TestApp.useServer(StandInServer.defaultSeed().replaceAll("(?s)\"topics\":\\[.*?\\],", "\"topics\":[],"));
        ShadowToast.reset();
        main.findViewById(R.id.tv_net_error).performClick();
        // An empty list gives its own toast and leaves the error view showing.
        Wait.until("empty toast", () -> "没有获取到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the full seed back, a retry shows the four topics, hides the error view and shows
        // the flow again.
        TestApp.useServer(StandInServer.defaultSeed());
        main.findViewById(R.id.tv_net_error).performClick();
        Wait.until("topics", () -> flow.getCount() == 4);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, flow.getVisibility());
        assertEquals("夏日衬衫指南", text(R.id.tv_name));
    }
}
