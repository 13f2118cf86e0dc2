/*
 * Drives the index list of MainActivity through Robolectric against the test server, whose seed
 * holds 22 clothes served 10 to a page. openIndex builds and sets up the activity, runs pending
 * main-looper work and returns the multi-column list. The tests then wait for item counts that
 * follow from that paging. They cover the first page and a tap into the detail, loading further
 * pages on drag, retrying after a failed load, square pictures when the width is 0, and the net
 * error view.
 */
package com.valtatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.Gestures;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.activity.CloseDetailActivity;
import com.valtatix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    private MainActivity main;

    private MultiColumnListView openIndex() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper so that the fragment's views and its first request
        // exist before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lv_close);
    }

    @Test
    public void theFirstPageShowsAndATapOpensThatClothesDetail() {
        MultiColumnListView list = openIndex();
        // getChildCount() > 1 ensures child 1 is laid out before it is read; that is the second
        // clothes, so its detail shows clothes 2.
        Wait.until("the first page", () -> list.getCount() == 10 && list.getChildCount() > 1);
        View row = list.getChildAt(1);
        assertEquals("￥259.0", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        row.findViewById(R.id.img_close).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started Intent, so the detail activity is built from it by
        // hand.
        CloseDetailActivity detail = Robolectric.buildActivity(CloseDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        Wait.until("the detail of clothes 2", () -> "蓝色牛仔衬衫".equals(name.getText().toString()));
    }

    @Test
    public void restingAtTheEndLoadsTheNextPageOnlyAfterAFullOne() throws Exception {
        MultiColumnListView list = openIndex();
        Wait.until("page 1", () -> list.getCount() == 10);
        Gestures.dragToEnd(list);
        Wait.until("page 2", () -> list.getCount() == 20);
        Gestures.dragToEnd(list);
        Wait.until("page 3 (2 clothes)", () -> list.getCount() == 22);

        // A third drag after a short page (2 items, fewer than 10) must not ask for page 4. The
        // sleep and the idle give any such request time to run before the log is checked for
        // pageNumber=4.
        Gestures.dragToEnd(list);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, list.getCount());
        assertTrue(ShadowLog.getLogsForTag("valtatix").stream().noneMatch(l -> l.msg.contains("pageNumber=4")));
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() {
        MultiColumnListView list = openIndex();
        Wait.until("page 1", () -> list.getCount() == 10);
        // With the server stopped, the drag's getClose request fails. After the restart, the next
        // drag must ask for page 2 again: the count reaching 20, not 22, shows that the failed
        // page was not skipped.
        TestApp.server.stop();
        Wait.askedAgain("getClose", () -> Gestures.dragToEnd(list));
        TestApp.useServer(StandInServer.defaultSeed());
        Gestures.dragToEnd(list);
        Wait.until("page 2", () -> list.getCount() == 20);
    }

    @Test
    public void clothesWithNoPictureWidthShowSquare() {
        // String.replace swaps every occurrence, so all clothes in the seed get a picture width of
        // 0.
        TestApp.useServer(StandInServer.defaultSeed().replace("\"peImgW\":400", "\"peImgW\":0"));
        MultiColumnListView list = openIndex();
        Wait.until("the first page", () -> list.getCount() == 10 && list.getChildCount() > 1);
        ViewGroup.LayoutParams lp = list.getChildAt(0).findViewById(R.id.img_close).getLayoutParams();
        assertEquals(lp.width, lp.height);
    }

    @Test
    public void aFailedFirstLoadShowsTheNetErrorViewWhoseTextRetries() {
        // The server is stopped before the activity opens, so the very first load fails.
        TestApp.server.stop();
        MultiColumnListView list = openIndex();
        View error = main.findViewById(R.id.view_net_error);
        Wait.until("the net error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请查看网络设置", ShadowToast.getTextOfLatestToast());

        TestApp.useServer(StandInServer.defaultSeed());
        // Tapping the error text is the retry; the list must come back and the error view must go.
        main.findViewById(R.id.tv_net_error).performClick();
        Wait.until("the list back", () -> list.getCount() == 10 && list.getVisibility() == View.VISIBLE
                && error.getVisibility() == View.GONE);
    }
}
