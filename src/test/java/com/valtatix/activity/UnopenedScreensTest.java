/*
 * Robolectric tests for screens that are built directly rather than reached by tapping: the two
 * guide screens and the filter-select screen. Guide1 lists the styles stored on the server as
 * tags, marks the tapped ones and stores them when continuing; Guide2 starts MainActivity at once,
 * then lets brands be marked and sends them. SelectActivity receives four option lists and four
 * current indexes as extras, marks the current cell in each grid and returns the indexes as its
 * result. The helpers read a tag's text and the resource a background came from, build option
 * lists and check which grid cell is marked.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;
import com.valtatix.model.SelectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    private static String tag(ViewGroup flow, int i) {
        // Reads the tv_tag text inside the i-th child of a tag flow.
        return ((TextView) flow.getChildAt(i).findViewById(R.id.tv_tag)).getText().toString();
    }

    private static int background(View v) {
        // Resource id the view's background drawable was inflated from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void guide1ListsTheChosenStylesAndStoresTheTapped() {
        // The user's styles are stored on the server first, so Guide1 has five tags to show, in
        // the order checked below.
        answer(l -> AppApi.getInstance().setStyleAttr(l, Arrays.asList(5, 1, 7, 2, 6)));
        Guide1Activity g = Robolectric.buildActivity(Guide1Activity.class).setup().get();
        ViewGroup flow = g.findViewById(R.id.flow_layout);
        Wait.until("the tags", () -> flow.getChildCount() == 5);
        String[] names = {"简约", "通勤", "极简", "甜美", "森系"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], tag(flow, i));
        }
        View bottom = g.findViewById(R.id.ll_bottom);
        // Continuing with nothing chosen shows a toast and starts no activity.
        bottom.performClick();
        assertEquals("请选择你的的风格", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(g).getNextStartedActivity());

        // A tapped tag may take any of the four pressed colours, so membership in this list is
        // checked rather than one exact colour.
        List<Integer> pressed = Arrays.asList(R.drawable.shape_tag_green_press_bg, R.drawable.shape_tag_purple_press_bg,
                R.drawable.shape_tag_red_press_bg, R.drawable.shape_tag_yellow_press_bg);
        flow.getChildAt(0).performClick();
        flow.getChildAt(2).performClick();
        assertTrue(pressed.contains(background(flow.getChildAt(0).findViewById(R.id.tv_tag))));
        assertTrue(pressed.contains(background(flow.getChildAt(2).findViewById(R.id.tv_tag))));
        // Once a tag is chosen the bottom bar turns black.
        assertEquals(Color.BLACK, ((ColorDrawable) bottom.getBackground()).getColor());
        bottom.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // The pattern accepts a JSON array of exactly two objects whose ids are 1 then 6, the ids
        // behind the tapped tags 0 and 2; storing is asynchronous, so it is polled.
        Wait.until("the stored choice", () -> answer(l -> AppApi.getInstance().getStyleAttr(l)).toString().matches("\\[\\{\"id\":1,.*\\},\\{\"id\":6,.*\\}\\]"));
    }

    /** The brands the server keeps for the one caller that stored some (no action answers them). */
    @Test
    public void guide2OpensMainAndStoresTheMarkedBrands() {
        // The ids extra is an ArrayList of Integer holding the single brand id 3.
        Intent start = new Intent().putExtra("ids", new ArrayList<>(Arrays.asList(3)));
        Guide2Activity g = Robolectric.buildActivity(Guide2Activity.class, start).setup().get();
        // MainActivity is started as soon as the screen is built, before any brand is marked.
        assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        GridView gv = g.findViewById(R.id.gv_brand);
        // The grid then holds two brands.
        Wait.until("brands 5 and 6", () -> gv.getChildCount() == 2);
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        // Tapping the second brand shows its overlay, while the first stays GONE.
        Wait.until("the mark", () -> gv.getChildAt(1).findViewById(R.id.view_trans).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gv.getChildAt(0).findViewById(R.id.view_trans).getVisibility());
        g.findViewById(R.id.tv_ok).performClick();
        // The request is checked in the log under the valtatix tag: a GET to setBrand whose query
        // ends with brands=6, the one marked brand.
        Wait.until("the marked brands sent to the server", () -> ShadowLog.getLogsForTag("valtatix").stream()
                .anyMatch(l -> l.msg.startsWith("GET ") && l.msg.contains("/setBrand?") && l.msg.endsWith("&brands=6")));
    }

    private static ArrayList<SelectData> cells(String... names) {
        ArrayList<SelectData> l = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Ids start at 1, so the cell at index i has id i + 1.
            l.add(new SelectData(i + 1, names[i]));
        }
        return l;
    }

    private static void assertMarked(Activity a, int grid, int index) {
        GridView gv = a.findViewById(grid);
        // Waits for three cells, then requires the selected background on the cell at index and
        // the plain one on the other two.
        Wait.until("the cells", () -> gv.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == index ? R.drawable.shape_selected_grid_bg : R.drawable.shape_select_grid_bg, background(gv.getChildAt(i)));
        }
    }

    @Test
    public void selectMarksTheCurrentCellsAndAnswersTheIndexes() {
        // Each list has three options, and the current indexes are scene 1, type 0, style 2 and
        // price 1.
        Intent start = new Intent().putExtra("sceneList", cells("上班", "约会", "旅行")).putExtra("typeList", cells("上衣", "裤子", "裙子"))
                .putExtra("styleList", cells("简约", "甜美", "街头")).putExtra("priceList", cells("100以下", "100-300", "300以上"))
                .putExtra("currSceneIndex", 1).putExtra("currTypeIndex", 0).putExtra("currStyleIndex", 2).putExtra("currPriceIndex", 1);
        SelectActivity s = Robolectric.buildActivity(SelectActivity.class, start).setup().get();
        assertMarked(s, R.id.gv_scene, 1);
        assertMarked(s, R.id.gv_type, 0);
        assertMarked(s, R.id.gv_style, 2);
        assertMarked(s, R.id.gv_price, 1);
        // The grid cell view is itself the TextView that shows the option name.
        assertEquals("约会", ((TextView) ((GridView) s.findViewById(R.id.gv_scene)).getChildAt(1)).getText().toString());
        GridView scene = s.findViewById(R.id.gv_scene);
        // Tapping scene cell 2 moves the mark from cell 1 to cell 2, leaving one marked cell.
        scene.performItemClick(scene.getChildAt(2), 2, 2);
        Wait.until("the moved mark", () -> background(scene.getChildAt(2)) == R.drawable.shape_selected_grid_bg);
        assertMarked(s, R.id.gv_scene, 2);
        TextView ok = s.findViewById(R.id.tv_head_right);
        assertEquals("确定", ok.getText().toString());
        // The confirm tap goes to the header's right container, not to its label.
        s.findViewById(R.id.relative_head_right).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        // Only the scene index changed to 2; the others come back as 0, 2 and 1, and the default
        // of -1 makes a missing extra fail.
        assertEquals(Arrays.asList(2, 0, 2, 1), Arrays.asList(result.getIntExtra("currSceneIndex", -1), result.getIntExtra("currTypeIndex", -1),
                result.getIntExtra("currStyleIndex", -1), result.getIntExtra("currPriceIndex", -1)));
    }
}
