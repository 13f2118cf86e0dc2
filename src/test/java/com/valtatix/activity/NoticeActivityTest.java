/*
 * Checks the notice list reached from the me tab: its read marks and detail page, its empty and
 * error states, and the splash extra that makes MainActivity open it. unread() asks the server for
 * the unread count through AppApi, so tests can see what the screens reported as read. Each
 * activity is built by hand from the intent Robolectric recorded with getNextStartedActivity.
 * Calling pause().resume() on a controller replays returning to that screen.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {


    /**
     * Wait.answer runs the API call with a listener l and yields its answer. The tests compare it
     * with Integer values, so the count comes back as an Integer.
     */
    static Object unread() {
        return answer(l -> AppApi.getInstance().getNoReadInform(l));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabOpensNoticesThatReportReadAndOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_me).performClick();
        // Idling the main looper lets the me tab's fragment transaction run, so ll_notice exists
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_notice).performClick();
        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NoticeActivity notices = c.get();
        ListView lv = notices.findViewById(R.id.lv_notice);
        // Rows are read by child index below, so all four must be laid out as children of the
        // list.
        Wait.until("the notices", () -> lv.getChildCount() == 4);
        String[] titles = {"版本说明", "专题更新", "夏季新品上线", "欢迎使用"};
        for (int i = 0; i < 4; i++) {
            View row = lv.getChildAt(i);
            assertEquals(titles[i], text(row, R.id.tv_title));
            assertTrue(text(row, R.id.tv_time).contains("-"));
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_tip).getVisibility());
            // Even rows (0 and 2) show an arrow and odd rows do not. Row 0 is then expected to
            // open a page and row 1 to open nothing.
            assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_arrow).getVisibility());
        }
        assertEquals("1.0 版本的新功能", text(lv.getChildAt(0), R.id.tv_content));
        // the two without a page are reported read on opening
        Wait.until("two unread left", () -> Integer.valueOf(2).equals(unread()));

        // Clicking row 1, which has no arrow, must start no activity.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertNull(shadowOf(notices).getNextStartedActivity());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        assertEquals("版本说明", text(detail.getWindow().getDecorView(), R.id.tv_head_center));
        WebView web = detail.findViewById(R.id.web_view);
        // The detail's web view must load a page under the shared server's base URL.
        assertEquals(TestApp.server.baseUrl() + "page/notice4.html", shadowOf(web).getLastLoadedUrl());
        // Opening the detail drops the server's unread count from 2 to 1.
        Wait.until("the opened one read", () -> Integer.valueOf(1).equals(unread()));
        detail.findViewById(R.id.relative_head_left).performClick();
        assertTrue(detail.isFinishing());
        // back on the list only the linked notice not opened is marked
        c.pause().resume();
        // After the resume the list reloads. The wait ends only once row 0's tip is gone; of rows
        // 1 to 3, only row 2 keeps its tip.
        Wait.until("the read ones unmarked", () -> lv.getChildCount() == 4 && lv.getChildAt(0).findViewById(R.id.img_tip).getVisibility() == View.GONE);
        for (int i = 1; i < 4; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, lv.getChildAt(i).findViewById(R.id.img_tip).getVisibility());
        }
    }

    @Test
    public void emptyTextAndNetErrorThatRetries() throws Exception {
        // The regex empties the notices array in the default seed; [^\]]* stops at the first ']'.
        // For example, "notices":[{..},{..}] becomes "notices":[].
        TestApp.useServer(StandInServer.defaultSeed().replaceAll("\"notices\":\\[[^\\]]*\\]", "\"notices\":[]"));
        NoticeActivity empty = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Wait.until("the empty text", () -> empty.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        // A second server answers every request with this fixed body, so null data must also
        // produce the empty text. It is stopped with no delay once checked.
        HttpServer none = TestApp.useServerAnswering("{\"code\":0,\"msg\":\"\",\"data\":null}");
        NoticeActivity noData = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Wait.until("the empty text for no data", () -> noData.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        none.stop(0);

        // With the server down, the list is made INVISIBLE rather than GONE, and the error view
        // and network-failure toast show.
        TestApp.server.stop();
        NoticeActivity failed = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        View error = failed.findViewById(R.id.view_net_error);
        ListView lv = failed.findViewById(R.id.lv_notice);
        Wait.until("the net error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, lv.getVisibility());
        assertEquals("网络连接失败，请查看网络设置", ShadowToast.getTextOfLatestToast());

        // The default seed is restored before tv_net_error is tapped, so the retry succeeds. The
        // error view then goes GONE and the list becomes VISIBLE again.
        TestApp.useServer(StandInServer.defaultSeed());
        failed.findViewById(R.id.tv_net_error).performClick();
        Wait.until("the notices after retrying", () -> lv.getChildCount() == 4);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    public void splashExtraMakesMainOpenNoticesOnce() {
        // setIsNew(0) sends the splash to MainActivity instead of the guide. The 2000 ms idle lets
        // the splash's delayed start fire.
        AppApplication.setIsNew(0);
        Intent start = new Intent().putExtra("MAIN_ACTIVITY_START_PARA", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
        // After a pause and resume the extra must not open notices a second time, so no further
        // activity is started.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
