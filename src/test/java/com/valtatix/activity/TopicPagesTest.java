/*
 * Robolectric tests that drive the topic screens against the test server, from the main screen's
 * topic carousel to the detail pager, its picture pages, their dialogs and the clothes list.
 * openTopic fills the shared detail and pager fields that the other helpers read, so each test
 * that uses them calls openTopic, or openPictures which calls it, first. Helpers read page views
 * out of the pager's fragment adapter, read texts and the resource a drawable came from, collect
 * the marker views on a picture page, and ask the server for the first picture's current state.
 * Tests then compare what the screen shows with what the server holds after each action.
 */
package com.valtatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;
import com.valtatix.fancycoverflow.FancyCoverFlow;
import com.valtatix.widget.CommentView;
import com.valtatix.widget.ImgCloseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {
    /**
     * Both fields are set by openTopic and read by page, openPictures and the tests; they stay
     * null until openTopic has run.
     */
    private ZhuantiDetailActivity detail;
    private ViewPager pager;

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due,
        // so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Topics tab, select the topic at position and tap it; returns its cover page. */
    private View openTopic(int position) {
        // setup runs the full create, start and resume sequence, so the main screen's views exist
        // before the tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_zhuanti).performClick();
        // Drains the main looper so the tab switch and anything it posts run before the carousel
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        FancyCoverFlow flow = main.findViewById(R.id.fancy_cover_flow);
        // The carousel must hold four topics, so position is expected in 0..3.
        Wait.until("topics", () -> flow.getCount() == 4);
        flow.setSelection(position);
        // Idling after setSelection lets the carousel lay out, so getSelectedView returns the view
        // at position for the click; position also serves as the item id.
        shadowOf(Looper.getMainLooper()).idle();
        flow.performItemClick(flow.getSelectedView(), position, position);
        // The click only records the intent it starts; the detail activity is built from that
        // intent here, and the result is stored for the helpers.
        detail = Robolectric.buildActivity(ZhuantiDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pager = detail.findViewById(R.id.view_pager);
        // More than one page means the cover plus at least one picture page are in the adapter.
        Wait.until("pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // The pages fill themselves in every 300 ms until their views exist.
        Wait.until("pages filled", () -> {
            // Each poll advances 300 ms and then checks that page 1 has a view and a non-empty
            // page counter.
            idle(300);
            return page(1) != null && text(page(1), R.id.tv_curr_page).length() > 0;
        });
        return page(0);
    }

    private View page(int i) {
        // Returns the view of the fragment getItem gives for index i; it is null while that
        // fragment has no view, which the wait in openTopic relies on.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The first picture page of the topic at position. */
    private View openPictures(int position) {
        // The cover's next button moves the pager to item 1, so page 1 is the first picture page.
        openTopic(position).findViewById(R.id.img_next_page).performClick();
        return page(1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int createdFrom(View root, int id) {
        // Gives the drawable resource id the image was inflated from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the server answers to getTopicPage now: the first picture of the topic. */
    private static JSONObject firstPicture(int topicId) {
        // Wait.answer passes the lambda a listener l and hands back what the call delivered; the
        // result is cast to a JSONObject.
        JSONObject page = (JSONObject) Wait.answer(l -> AppApi.getInstance().getTopicPage(l, topicId));
        // Follows innerpage[0].topicPic; tests read isCollect, isComment, peCollectCount and
        // peShareCount from it.
        return page.optJSONArray("innerpage").optJSONObject(0).optJSONObject("topicPic");
    }

    private static List<ImgCloseView> markers(View page) {
        // Markers are siblings of img_bg, so its parent is scanned; other child types are skipped
        // and order is kept, so index 1 is the second marker.
        ViewGroup root = (ViewGroup) page.findViewById(R.id.img_bg).getParent();
        List<ImgCloseView> l = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImgCloseView) l.add((ImgCloseView) root.getChildAt(i));
        }
        return l;
    }

    @Test
    public void coverShowsTheTopicNextGoesToThePicturesCloseCloses() {
        View cover = openTopic(0);
        // Four pages: the cover plus three pictures, matching the 1/3 counter checked on the first
        // picture page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("夏日衬衫指南", text(cover, R.id.tv_name));
        assertEquals("一件衬衫的多种穿法", text(cover, R.id.tv_desc));
        // The picture loads asynchronously, so the test waits for a drawable and then checks it is
        // not the default placeholder.
        Wait.until("picture", () -> ((ImageView) cover.findViewById(R.id.img_bg)).getDrawable() != null);
        assertNotEquals(R.drawable.two_zhuanti_detail_default, createdFrom(cover, R.id.img_bg));
        cover.findViewById(R.id.img_next_page).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Close on the cover finishes the whole detail activity, not just the page.
        cover.findViewById(R.id.img_close).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void picturePageShowsItsTextsCountsAndMarkersWhichOpenTheClothes() {
        // Picture 11 made 330x540, so markers scale by the picture's own size, not the model's default.
        TestApp.useServer(StandInServer.defaultSeed().replace("topicpic11.png\",\"peImgW\":660,\"peImgH\":1080",
                "topicpic11.png\",\"peImgW\":330,\"peImgH\":540"));
        // With the edited seed the first picture is 330x540, so marker positions are computed from
        // that size.
        View page = openPictures(0);
        assertEquals("1/3", text(page, R.id.tv_curr_page));
        assertEquals("白衬衫配阔腿裤", text(page, R.id.tv_desc));
        assertEquals("3", text(page, R.id.tv_collect_num));
        assertEquals("1", text(page, R.id.tv_comment_num));
        assertEquals("1", text(page, R.id.tv_report_num));
        assertEquals("4", text(page, R.id.tv_close_num));

        // Markers at [120,300] and [400,760] of the picture, scaled to the screen.
        List<ImgCloseView> m = markers(page);
        // Topic 0's first picture has two markers, and the second one is checked.
        assertEquals(2, m.size());
        // Markers are scaled from picture coordinates to the full display, width by width and
        // height by height.
        int w = detail.getResources().getDisplayMetrics().widthPixels, h = detail.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m.get(1).getLayoutParams();
        // Integer arithmetic: for a 480-pixel-wide display, 480 * 400 / 330 = 581, with the
        // fraction dropped.
        assertEquals(w * 400 / 330, lp.leftMargin);
        assertEquals(h * 760 / 540, lp.topMargin);
        assertEquals("基础款白色T恤", text(m.get(1), R.id.tv_name));
        assertEquals("￥79.0", text(m.get(1), R.id.tv_price));

        // Tapping the marker starts the clothes detail screen with the id of the garment it shows.
        m.get(1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CloseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("closeId", 0));
    }

    @Test
    public void collectTogglesIconAndCountOnTheServer() {
        View page = openPictures(0);
        // A second of main-looper time runs before each tap.
        idle(1000);
        page.findViewById(R.id.img_collect).performClick();
        // The shown count rises from the seeded 3 to 4, and the icon switches to its collected
        // form.
        Wait.until("collected", () -> text(page, R.id.tv_collect_num).equals("4"));
        assertEquals(R.drawable.two_zhuanti_img_collect, createdFrom(page, R.id.img_collect));
        // The server keeps the collect, not just the screen.
        assertEquals(1, firstPicture(1).optInt("isCollect"));

        idle(1000);
        // A second tap undoes the first, so the count and the server flag go back to their seeded
        // values.
        page.findViewById(R.id.img_collect).performClick();
        Wait.until("uncollected", () -> text(page, R.id.tv_collect_num).equals("3"));
        assertEquals(R.drawable.two_zhuanti_img_uncollect, createdFrom(page, R.id.img_collect));
        JSONObject pic = firstPicture(1);
        assertEquals(0, pic.optInt("isCollect"));
        // peCollectCount returns to 3, so the server decremented the count it raised earlier.
        assertEquals(3, pic.optInt("peCollectCount"));
    }

    @Test
    public void commentListsAndPosts() {
        View page = openPictures(0);
        page.findViewById(R.id.img_comment).performClick();
        // The comment dialog's content view holds the CommentView as its first child.
        CommentView view = (CommentView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The header count starts at the single seeded comment.
        Wait.until("comments", () -> text(view, R.id.tv_comment_num).equals("评论 1"));

        ((EditText) view.findViewById(R.id.et_content)).setText("  ");
        // Whitespace-only text is refused with a toast, and the header count stays at one.
        view.findViewById(R.id.tv_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.et_content)).setText("很适合通勤");
        view.findViewById(R.id.tv_comment).performClick();
        // Posting raises the dialog's count to 2, and the picture page's own count and icon
        // follow.
        Wait.until("posted", () -> text(view, R.id.tv_comment_num).equals("评论 2"));
        assertEquals("评论成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(page, R.id.tv_comment_num));
        assertEquals(R.drawable.two_zhuanti_img_comment, createdFrom(page, R.id.img_comment));
        // The server marks the picture as commented by this user.
        assertEquals(1, firstPicture(1).optInt("isComment"));
    }

    @Test
    public void shareRaisesTheShareCount() {
        View page = openPictures(0);
        // The share button opens a dialog of share targets.
        page.findViewById(R.id.img_report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_wechat).performClick();
        // After idling, the page's share count has already risen from 1 to 2 while the server
        // count is still polled below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(page, R.id.tv_report_num));
        // The URL handed to the share platform is the server's page for this picture.
        assertEquals(TestApp.server.baseUrl() + "page/topicpic11.html", Platform.getLastShareParams(Wechat.NAME).getUrl());
        // The server's share count catches up asynchronously, so it is polled.
        Wait.until("server count", () -> firstPicture(1).optInt("peShareCount") == 2);
    }

    @Test
    public void copyPutsThePageUrlOnTheClipboard() {
        View page = openPictures(0);
        page.findViewById(R.id.img_report).performClick();
        // Copy writes the same page URL to the clipboard and reports it with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_copy).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TestApp.server.baseUrl() + "page/topicpic11.html", cm.getText().toString());
        assertEquals("该页面网址链接已复制到剪切板~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allClothesListsTheTopicsClothesAndATapOpensOne() {
        View page = openPictures(0);
        // The all-clothes button starts ZhuantiCloseActivity, which is built by hand from the
        // started intent.
        page.findViewById(R.id.tv_all_close).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        ZhuantiCloseActivity a = Robolectric.buildActivity(ZhuantiCloseActivity.class, next).setup().get();
        MultiColumnListView lv = a.findViewById(R.id.lv_close);
        // The topic has four clothes, laid out as list children once loaded.
        Wait.until("clothes", () -> lv.getChildCount() == 4);
        // The first two cells start at different left edges, so they sit side by side in separate
        // columns.
        assertTrue(lv.getChildAt(0).getLeft() < lv.getChildAt(1).getLeft());
        // Tapping the second cell's image opens the same garment, id 4, that the picture's marker
        // opens.
        lv.getChildAt(1).findViewById(R.id.img_close).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CloseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("closeId", 0));
    }

    @Test
    public void aTopicWithoutClothesSaysSo() {
        // The topic at carousel position 3 has pictures but no clothes, so its first page shows no
        // markers.
        View page = openPictures(3);
        assertEquals(0, markers(page).size());
        page.findViewById(R.id.tv_all_close).performClick();
        // The clothes screen finds nothing to list, and its toast arrives after its load, so it is
        // polled.
        Robolectric.buildActivity(ZhuantiCloseActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        Wait.until("toast", () -> "该专题没有衣服单品~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMissingOrNonPositiveIdSaysSoAndCloses() {
        // Without a zhuantiId extra the detail screen shows a toast and finishes at once.
        ZhuantiDetailActivity d = Robolectric.buildActivity(ZhuantiDetailActivity.class).setup().get();
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        // A negative id is refused in the same way.
        d = Robolectric.buildActivity(ZhuantiDetailActivity.class, new Intent().putExtra("zhuantiId", -1)).setup().get();
        assertTrue(d.isFinishing());

        // The clothes screen without an id shows its own toast and finishes.
        ZhuantiCloseActivity c = Robolectric.buildActivity(ZhuantiCloseActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("专题id为空"));
        assertTrue(c.isFinishing());
    }
}
