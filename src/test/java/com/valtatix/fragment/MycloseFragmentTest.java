/*
 * Tests the wardrobe tab of MainActivity against the test server. Clothes are collected through
 * AppApi before or during a test, and serverWardrobe reads the collection back as ids in the
 * server's order, so each test can check both the screen and what the server kept. startMain keeps
 * the ActivityController so that a test can pause and resume. openWardrobe clicks the tab and
 * waits until both the adapter count and the laid-out children match, which later steps need
 * before they index children. options opens the head-right dialog, bar finds the bottom view, and
 * chosen reports which children show the selection marker.
 */
package com.valtatix.fragment;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.activity.MainActivity;
import com.valtatix.app.AppApi;
import com.valtatix.widget.ValtatixBottomView;


import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MycloseFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MultiColumnListView list;


    /**
     * Collects one id per request, with a second argument of 1. The tests rely on argument order
     * being collection order: collect(3, 24) later lists 24 before 3.
     */
    private static void collect(int... ids) {
        for (int id : ids) {
            answer(l -> AppApi.getInstance().collectClose(l, id, 1));
        }
    }

    /** Clothes ids in the server's wardrobe, newest first. */
    private static String serverWardrobe() {
        // optInt gives 0 for an entry without peCloseid, and trim drops the trailing space; an
        // empty wardrobe gives "".
        JSONArray a = (JSONArray) answer(l -> AppApi.getInstance().getCollectClose(l));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            ids.append(a.optJSONObject(i).optInt("peCloseid")).append(' ');
        }
        return ids.toString().trim();
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the wardrobe tab and waits for `count` clothes. */
    private void openWardrobe(int count) {
        main.findViewById(R.id.img_myclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.lv_img);
        // Checking both counts makes sure every child is laid out, so getChildAt(i) matches
        // position i.
        Wait.until(count + " clothes in the wardrobe", () -> list.getCount() == count && list.getChildCount() == count);
    }

    private Dialog options() {
        main.findViewById(R.id.relative_head_right).performClick();
        // Whatever dialog was shown last is returned, so options() must be called right after the
        // click it follows.
        return ShadowDialog.getLatestDialog();
    }

    private ValtatixBottomView bar() {
        // The bar is taken to be the last child of the root layout, so it has to be added after
        // every other child.
        RelativeLayout root = main.getRootView();
        return (ValtatixBottomView) root.getChildAt(root.getChildCount() - 1);
    }

    private static int icon(View img) {
        // The resource id the drawable was created from tells the all-selected icon from the
        // unselected one.
        return shadowOf(((ImageView) img).getDrawable()).getCreatedFromResId();
    }

    /** Positions shown as chosen, e.g. "0 2". */
    private String chosen() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Positions are child indices; they stand for item positions only because openWardrobe
            // waited until every item was laid out.
            if (list.getChildAt(i).findViewById(R.id.view_select).getVisibility() == View.VISIBLE) s.append(i).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void theCollectedClothesShowNewestFirst() {
        collect(3, 24);
        startMain();
        openWardrobe(2);
        // Newest first means id 24 (sold out, 599) comes before id 3 (on sale, 179).
        View soldOut = list.getChildAt(0), onSale = list.getChildAt(1);
        assertEquals("￥599.0", ((TextView) soldOut.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.tv_sellout).getVisibility());
        assertEquals("￥179.0", ((TextView) onSale.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, onSale.findViewById(R.id.tv_sellout).getVisibility());
    }

    @Test
    public void anEmptyWardrobeShowsItsEmptyViewAndRefusesBothOptions() {
        startMain();
        openWardrobe(0);
        Wait.until("the empty view", () -> main.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        for (int option : new int[]{R.id.ll_delete_close, R.id.ll_clear_close}) {
            // The toast is reset on each loop, so each option's own toast is checked.
            ShadowToast.reset();
            options().findViewById(option).performClick();
            assertEquals("请先收藏衣服到衣橱哦~", ShadowToast.getTextOfLatestToast());
        }
        // The empty view's text switches to the index tab; its icon becomes two_index and its
        // first page of 10 loads.
        main.findViewById(R.id.tv_null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.two_index, icon(main.findViewById(R.id.img_index)));
        Wait.until("the index list", () -> ((MultiColumnListView) main.findViewById(R.id.lv_close)).getCount() == 10);
    }

    @Test
    public void clearingSoldOutIsOfferedOnlyWithOneAndRemovesThem() {
        collect(3);
        startMain();
        openWardrobe(1);
        Dialog dialog = options();
        // With only the on-sale clothes 3 collected, the clear option is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_clear_close).getVisibility());
        dialog.dismiss();

        // Two sold-out clothes are collected on the server; leaving the tab and coming back
        // reloads 3 items.
        collect(24, 25);
        main.findViewById(R.id.img_index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openWardrobe(3);
        dialog = options();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_clear_close).getVisibility());
        dialog.findViewById(R.id.ll_clear_close).performClick();
        Wait.until("the sold-out ones gone", () -> list.getChildCount() == 1);
        assertEquals("下架衣服清理完成", ShadowToast.getTextOfLatestToast());
        // Only the on-sale id 3 is left on the server after clearing.
        assertEquals("3", serverWardrobe());
    }

    @Test
    public void deleteModeDeletesTheChosenFromTheServer() {
        collect(3, 7);
        startMain();
        openWardrobe(2);
        options().findViewById(R.id.ll_delete_close).performClick();
        assertEquals(View.VISIBLE, bar().getVisibility());
        // Child 0 is the newest, id 7, so deleting it leaves only 3.
        list.getChildAt(0).performClick();
        assertEquals("0", chosen());
        bar().findViewById(R.id.tv_delete).performClick();
        Wait.until("the wardrobe reloaded", () -> list.getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar().getVisibility());
        assertEquals("3", serverWardrobe());

        // A second round deletes the last item, and the empty view must appear with nothing left
        // on the server.
        options().findViewById(R.id.ll_delete_close).performClick();
        list.getChildAt(0).performClick();
        bar().findViewById(R.id.tv_delete).performClick();
        Wait.until("the empty view", () -> main.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertEquals("", serverWardrobe());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void deleteModeSelectsClearsCancelsAndClosesOnBack() {
        collect(3, 5);
        startMain();
        openWardrobe(2);
        options().findViewById(R.id.ll_delete_close).performClick();
        ValtatixBottomView bar = bar();
        View all = bar.findViewById(R.id.img_select);
        // Delete with nothing chosen only shows a toast.
        bar.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的衣服", ShadowToast.getTextOfLatestToast());

        // Select-all toggles every row, and its icon follows: all-selected with "0 1", unselected
        // with "".
        all.performClick();
        assertEquals("0 1", chosen());
        assertEquals(R.drawable.two_my_close_all_selected, icon(all));
        all.performClick();
        assertEquals("", chosen());
        assertEquals(R.drawable.two_my_close_unselected, icon(all));

        // Choosing rows one by one also updates the icon: it turns all-selected only once both
        // rows are chosen, and goes back when one is dropped.
        list.getChildAt(0).performClick();
        assertEquals(R.drawable.two_my_close_unselected, icon(all));
        list.getChildAt(1).performClick();
        assertEquals(R.drawable.two_my_close_all_selected, icon(all));
        list.getChildAt(0).performClick();
        assertEquals("1", chosen());
        assertEquals(R.drawable.two_my_close_unselected, icon(all));

        // Cancel hides the bar and clears the choice.
        bar.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", chosen());

        options().findViewById(R.id.ll_delete_close).performClick();
        list.getChildAt(1).performClick();
        // Back in delete mode leaves the mode without finishing the activity, and nothing is
        // deleted: the server still holds "5 3".
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", chosen());
        assertFalse(main.isFinishing());
        assertEquals("5 3", serverWardrobe());
    }

    @Test
    public void aReloadInDeleteModeKeepsTheChoice() {
        collect(3, 7);
        startMain();
        openWardrobe(2);
        options().findViewById(R.id.ll_delete_close).performClick();
        list.getChildAt(0).performClick();
        // Pausing and resuming reloads the wardrobe with getUserCollect; the chosen position 0
        // must survive that reload.
        Wait.askedAgain("getUserCollect", () -> controller.pause().resume());
        assertEquals("0", chosen());
        // Tapping the kept choice again unselects it, so delete finds nothing chosen and the
        // server is left unchanged.
        list.getChildAt(0).performClick();
        bar().findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的衣服", ShadowToast.getTextOfLatestToast());
        assertEquals("7 3", serverWardrobe());
    }

    @Test
    public void aFailedLoadShowsTheNetErrorViewWhoseTextRetries() {
        startMain();
        // The server is stopped only after main has started, so only the wardrobe load fails.
        TestApp.server.stop();
        main.findViewById(R.id.img_myclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View error = main.findViewById(R.id.view_net_error);
        Wait.until("the net error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请查看网络设置", ShadowToast.getTextOfLatestToast());

        TestApp.useServer(StandInServer.defaultSeed());
        // One item is collected after the restart, so the retry must show exactly one child.
        collect(5);
        main.findViewById(R.id.tv_net_error).performClick();
        list = main.findViewById(R.id.lv_img);
        Wait.until("the wardrobe", () -> list.getChildCount() == 1 && error.getVisibility() == View.GONE);
    }
}
