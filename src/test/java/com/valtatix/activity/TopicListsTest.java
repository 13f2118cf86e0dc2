/*
 * Tests the all-topics and my-topics lists that MainActivity's tabs lead to. follow() builds
 * MainActivity, switches tab, taps a view and builds whichever activity class the recorded intent
 * names, so the tests assert its type afterward. tap() clicks a row's picture and returns the
 * intent it started, which carries the topic id in "zhuantiId".
 */
package com.valtatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;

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
public class TopicListsTest {

    /** Opens a tab of MainActivity, taps view there and builds the screen it starts. */
    private static Activity follow(int tab, int view) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class comes from the intent's component name, and asSubclass fails at once if that
        // class is not an Activity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity a, View row) {
        row.findViewById(R.id.img_zhuanti).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void allTopicsListsTopicsInTwoColumnsAndATapOpensOne() throws Exception {
        Activity a = follow(R.id.img_zhuanti, R.id.img_all_zhuanti);
        assertTrue(a instanceof AllZhuantiActivity);
        MultiColumnListView lv = a.findViewById(R.id.lv_zhuanti);
        Wait.until("topics", () -> lv.getChildCount() == 4);
        View row = lv.getChildAt(1);
        assertEquals("约会穿搭", text(row, R.id.tv_name));
        // The expected date is formatted from fixed epoch milliseconds with the same pattern and
        // US locale, so it follows the same default time zone as the text under test.
        assertEquals(new SimpleDateFormat("MMM.d.yyyy", Locale.US).format(new Date(1715313600000L)), text(row, R.id.tv_date));
        assertEquals("28", text(row, R.id.tv_look_num));
        // Row 0 lying left of row 1 shows the topics are laid out in two columns.
        assertTrue(lv.getChildAt(0).getLeft() < row.getLeft());
        Intent next = tap(a, row);
        assertEquals(ZhuantiDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second row's topic opens with id 2.
        assertEquals(2, next.getIntExtra("zhuantiId", 0));
    }

    @Test
    public void allTopicsWithNoneSaysSo() throws Exception {
        // (?s) lets .*? cross line breaks, and the lazy match stops at the first "],". For
        // example, "topics":[{..},{..}], becomes "topics":[],.
        TestApp.useServer(StandInServer.defaultSeed().replaceAll("(?s)\"topics\":\\[.*?\\],", "\"topics\":[],"));
        Activity a = follow(R.id.img_zhuanti, R.id.img_all_zhuanti);
        Wait.until("toast", () -> "还没有专题哦~".equals(ShadowToast.getTextOfLatestToast()));
        // An empty topic list shows the net error view along with the toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_net_error).getVisibility());
    }

    @Test
    public void myTopicsListsTheTopicsWithACollectedPicture() throws Exception {
        // Collecting a picture through the API first gives the user exactly one topic, id 3, to
        // list.
        Wait.answer(l -> AppApi.getInstance().collectTopicPIc(l, 31, 1));
        Activity a = follow(R.id.img_me, R.id.ll_zhuanti);
        assertTrue(a instanceof MeZhuantiActivity);
        MultiColumnListView lv = a.findViewById(R.id.lv_zhuanti);
        Wait.until("topics", () -> lv.getChildCount() == 1);
        assertEquals("秋冬外套", text(lv.getChildAt(0), R.id.tv_name));
        assertEquals("19", text(lv.getChildAt(0), R.id.tv_look_num));
        assertEquals(3, tap(a, lv.getChildAt(0)).getIntExtra("zhuantiId", 0));
    }

    @Test
    public void myTopicsWithNoneSaysSo() throws Exception {
        Activity a = follow(R.id.img_me, R.id.ll_zhuanti);
        // Without a collected picture the list stays empty and the no-data toast appears.
        Wait.until("toast", () -> "没有获取到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((MultiColumnListView) a.findViewById(R.id.lv_zhuanti)).getChildCount());
    }
}
