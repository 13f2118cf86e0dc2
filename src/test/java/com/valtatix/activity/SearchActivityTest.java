/*
 * Checks SearchActivity's keyword search, its paging on the multi-column list, and its messages
 * for blank or unmatched keys. open() builds a fresh activity before each test and keeps its list.
 * search() types the keys into et_text and fires the IME search action, as the keyboard's search
 * key would.
 */
package com.valtatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.Gestures;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity search;
    private MultiColumnListView list;

    @Before
    public void open() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = search.findViewById(R.id.lv_close);
    }

    private void search(String keys) {
        EditText et = search.findViewById(R.id.et_text);
        et.setText(keys);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aKeywordListsTheMatchesPageByPageThenNoMore() {
        // 11 clothes on sale hold "衬衫" once every "裤" is one
        TestApp.useServer(StandInServer.defaultSeed().replace("裤", "衬衫"));
        // Surrounding spaces still find matches. The first page holds 10 items, a drag to the end
        // adds the 11th, and a further drag only toasts that there is no more, leaving the count
        // at 11.
        search(" 衬衫 ");
        Wait.until("page 1", () -> list.getCount() == 10);
        Gestures.dragToEnd(list);
        Wait.until("page 2", () -> list.getCount() == 11);
        Gestures.dragToEnd(list);
        assertEquals("没有更多衣服了~", ShadowToast.getTextOfLatestToast());
        assertEquals(11, list.getCount());

        // A new keyword replaces the list rather than appending to it, leaving 3 results.
        search("t恤");
        Wait.until("a new search replacing the list", () -> list.getCount() == 3);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() {
        String seed = StandInServer.defaultSeed().replace("裤", "衬衫");
        TestApp.useServer(seed);
        search("衬衫");
        Wait.until("page 1", () -> list.getCount() == 10);
        // Stopping the server before the drag makes the second page fail. After the seed is served
        // again, the next drag asks for that same page and reaches 11.
        TestApp.server.stop();
        Gestures.dragToEnd(list);
        Wait.until("the failure", () -> "网络连接失败，请查看网络设置".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.useServer(seed);
        Gestures.dragToEnd(list);
        Wait.until("page 2", () -> list.getCount() == 11);
    }

    @Test
    public void anEmptyOrUnmatchedKeywordSaysSo() {
        // Blank keys are refused at once with a toast, without waiting on the server.
        search("  ");
        assertEquals("请输入你想找的衣服", ShadowToast.getTextOfLatestToast());
        search("不存在的衣服");
        Wait.until("no match", () -> "没有搜索到符合条件的衣服".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void cancelCloses() {
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
