/*
 * Drives MainActivity under Robolectric to check its four-tab bar, its two introduction overlays
 * and the back-key exit prompt. Each test builds a fresh activity with start(). tab() clicks an
 * icon, waits until the content frame holds the matching fragment with an attached view, and
 * checks that only that icon shows its selected drawable. It then returns the fragment's view so
 * the test can wait on that tab's content. Shared state comes from TestApp: its server feeds every
 * tab, and the "SHOW_INTRODUCE" preference persists across activities started within one test.
 */
package com.valtatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.sdk.util.SharedPreferUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.Gestures;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.fragment.IndexFragment;
import com.valtatix.fragment.MeFragment;
import com.valtatix.fragment.MycloseFragment;
import com.valtatix.fragment.ZhuantiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The four arrays are index-aligned, so entry i of ICONS, SELECTED, UNSELECTED and TABS all
     * describe tab i. For example, tab 2 is img_myclose, two_my_close or two_myclose_unselect, and
     * MycloseFragment.
     */
    private static final int[] ICONS = {R.id.img_index, R.id.img_zhuanti, R.id.img_myclose, R.id.img_me};
    private static final int[] SELECTED = {R.drawable.two_index, R.drawable.two_zhuanti,
            R.drawable.two_my_close, R.drawable.two_me};
    private static final int[] UNSELECTED = {R.drawable.two_index_unselect, R.drawable.two_zhuanti_unselect,
            R.drawable.two_myclose_unselect, R.drawable.two_me_unselect};
    private static final Class<?>[] TABS = {IndexFragment.class, ZhuantiFragment.class,
            MycloseFragment.class, MeFragment.class};

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The tab bar's icons (fragment_me has an img_me of its own, so look them up outside the tabs). */
    private static ImageView icon(MainActivity main, int i) {
        // Child 1 of the column that holds frame_content is treated as the tab bar. Searching only
        // inside it keeps findViewById from returning a same-id view inside the shown fragment.
        ViewGroup column = (ViewGroup) main.findViewById(R.id.frame_content).getParent();
        return column.getChildAt(1).findViewById(ICONS[i]);
    }

    /** Taps tab i and checks its fragment shows with only its icon highlighted. */
    private static View tab(MainActivity main, int i) {
        icon(main, i).performClick();
        // The wait also requires the view to have a parent, not just the right fragment type, so
        // the transaction has run and the view is attached before anything is read from it.
        Wait.until("tab " + i, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
            return TABS[i].isInstance(f) && f.getView() != null && f.getView().getParent() != null;
        });
        for (int j = 0; j < ICONS.length; j++) {
            // getCreatedFromResId gives the resource the icon's drawable came from. For i = 1,
            // icon 1 must be two_zhuanti and icons 0, 2 and 3 their _unselect variants.
            assertEquals("icon " + j + " on tab " + i, j == i ? SELECTED[j] : UNSELECTED[j],
                    shadowOf(icon(main, j).getDrawable()).getCreatedFromResId());
        }
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void back(MainActivity main) {
        // A full press is sent as a down event followed by an up event, as a real key produces, so
        // the activity sees the back key whichever of the two it reacts to.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchOnTheirIconsAndShowTheirContent() {
        MainActivity main = start();
        View index = tab(main, 0);
        // The index list must reach exactly 10 items from the server before the next tab is
        // opened.
        Wait.until("clothes", () -> ((MultiColumnListView) index.findViewById(R.id.lv_close)).getCount() == 10);
        View topics = tab(main, 1);
        Wait.until("topic title", () -> ((TextView) topics.findViewById(R.id.tv_name)).length() > 0);
        View wardrobe = tab(main, 2);
        Wait.until("empty wardrobe", () -> shown(wardrobe, R.id.fl_empty));
        View me = tab(main, 3);
        Wait.until("unread notices point", () -> shown(me, R.id.img_notice_point));
        tab(main, 0);
        // No toast may appear during the whole walk through the tabs, so any error message raised
        // by a tab fails the test here.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tabsOpenWhenTheServerIsAway() {
        // Stopping the shared server before the activity starts makes every request fail. Each
        // content tab must then show its view_net_error instead of content.
        TestApp.server.stop();
        MainActivity main = start();
        View index = tab(main, 0);
        Wait.until("index error view", () -> shown(index, R.id.view_net_error));
        View topics = tab(main, 1);
        Wait.until("topics error view", () -> shown(topics, R.id.view_net_error));
        View wardrobe = tab(main, 2);
        Wait.until("wardrobe error view", () -> shown(wardrobe, R.id.view_net_error));
        tab(main, 3);
        // The me tab gets no error-view check here. Its failure is seen through the
        // network-failure toast, and the activity must stay open.
        assertTrue(ShadowToast.showedToast("网络连接失败，请查看网络设置"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void introductionOverlaysGoWhenSwipedOrBackedAndStayGoneOnceTheSecondIs() {
        MainActivity main = start();
        View intro1 = main.findViewById(R.id.img_introduce1);
        View intro2 = main.findViewById(R.id.img_introduce2);
        assertTrue(intro1.isShown() && intro2.isShown());
        // The first swipe leaves the overlay in place and the second, ending five further, removes
        // it, which pins the dismiss threshold between the two gestures.
        Gestures.swipe(intro1, 100, 120);
        assertTrue(intro1.isShown());
        Gestures.swipe(intro1, 100, 125);
        assertFalse(intro1.isShown());
        // Back with the first overlay already gone dismisses the second.
        back(main);
        assertFalse(intro2.isShown());
        assertNull(ShadowToast.getLatestToast());

        // Back on the second is remembered as a swipe is.
        main = start();
        assertFalse(main.findViewById(R.id.img_introduce1).isShown());
        assertFalse(main.findViewById(R.id.img_introduce2).isShown());

        // Writing 0 makes the overlays show again on the next start. This time back is pressed
        // while both show, and the second overlay must still be there for the swipes that follow.
        SharedPreferUtil.write(TestApp.getInstance(), "SHOW_INTRODUCE", 0);
        main = start();
        intro1 = main.findViewById(R.id.img_introduce1);
        intro2 = main.findViewById(R.id.img_introduce2);
        assertTrue(intro1.isShown() && intro2.isShown());
        back(main);
        Gestures.swipe(intro2, 200, 180);
        assertTrue(intro2.isShown());
        Gestures.swipe(intro2, 200, 170);
        assertFalse(intro2.isShown());

        // Dismissing the second overlay by swipe is persisted, just as dismissing it with back
        // was.
        main = start();
        assertFalse(main.findViewById(R.id.img_introduce1).isShown());
        assertFalse(main.findViewById(R.id.img_introduce2).isShown());
    }

    @Test
    public void firstBackAsksForASecond() {
        // The preference is set to 1 before start so back reaches the exit prompt rather than an
        // overlay.
        SharedPreferUtil.write(TestApp.getInstance(), "SHOW_INTRODUCE", 1);
        MainActivity main = start();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A single back only shows the prompt; the activity must not finish.
        assertFalse(main.isFinishing());
    }
}
