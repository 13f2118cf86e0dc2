/*
 * Drives CloseDetailActivity under Robolectric the way a user reaches it: by tapping a row's
 * picture in MainActivity's index or in SearchActivity's results, then building the activity from
 * the intent that tap started. Most tests then click the detail's buttons and check its views,
 * toasts, dialogs, started intents, the clipboard and the last share parameters Platform keeps for
 * each platform name. Wait polls the main looper until background answers have landed. Server
 * state is read back through AppApi calls wrapped in Wait.answer, and the requests the app sent
 * are read from log lines tagged valtatix.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloseDetailActivityTest {
    /**
     * Set by open; every test except the one for a missing id opens it this way before reading it.
     */
    private CloseDetailActivity detail;

    /** The detail opened by a tap on the picture of index row `row`. */
    private void openFromIndex(int row) {
        // setup() runs create, start and resume; the idle then runs what those steps posted,
        // before the list is polled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MultiColumnListView list = main.findViewById(R.id.lv_close);
        // Waiting for more than row children makes sure getChildAt(row) exists; children count
        // from the first laid-out row, which is row 0 at the top.
        Wait.until("the index", () -> list.getChildCount() > row);
        // Robolectric does not launch the started activity itself, so the intent the click started
        // is taken from the shadow and built here.
        list.getChildAt(row).findViewById(R.id.img_close).performClick();
        open(shadowOf(main).getNextStartedActivity());
    }

    private void open(Intent intent) {
        detail = Robolectric.buildActivity(CloseDetailActivity.class, intent).setup().get();
        // A non-empty name marks that the detail's data has arrived and been bound; the assertions
        // on the other fields depend on this wait.
        Wait.until("the detail", () -> text(detail, R.id.tv_name).length() > 0);
    }

    private static String text(Object in, int id) {
        // Looks the id up in an Activity or a Dialog, and otherwise casts in to a View; another
        // type throws ClassCastException, and a missing id or a view that is not a TextView also
        // throws.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private int icon(int id) {
        // Compares icon states by the resource id the drawable was created from, not by pixels;
        // this works only for drawables set from a resource.
        return shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
    }


    /** The page a pager shows now. */
    private static View shownPage(ViewPager pager) {
        // One-slot array, so the polling lambda can hand the page back.
        View[] shown = {null};
        Wait.until("the shown page", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View c = pager.getChildAt(i);
                // A page counts as shown once layout has given it a width and its left edge equals
                // the pager's scroll. Before layout no child matches, so the wait idles the looper
                // and retries.
                if (c.getWidth() > 0 && c.getLeft() == pager.getScrollX()) shown[0] = c;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void showsTheTappedClothesWithItsPictures() {
        openFromIndex(0);
        // Row 0 of the index is expected to be this clothes with three pictures, so the counter
        // starts at 01 out of /03.
        assertEquals("白色棉麻衬衫", text(detail, R.id.tv_name));
        assertEquals("￥199.0", text(detail, R.id.tv_price));
        assertEquals("01", text(detail, R.id.tv_num));
        assertEquals("/03", text(detail, R.id.tv_count));
        ImageView brand = detail.findViewById(R.id.img_brand);
        Wait.until("the brand icon", () -> brand.getDrawable() != null);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to index 2 updates the counter to 03 at once, without idling the looper.
        pager.setCurrentItem(2);
        assertEquals("03", text(detail, R.id.tv_num));
    }

    @Test
    public void aMissingOrNonPositiveIdSaysSoAndCloses() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CloseDetailActivity.class);
        // Neither intent carries a positive closeId: the first has no extra at all, and the copy
        // adds -1.
        for (Intent intent : new Intent[]{none, new Intent(none).putExtra("closeId", -1)}) {
            // Resetting first makes the latest toast the one this build showed.
            ShadowToast.reset();
            Activity a = Robolectric.buildActivity(CloseDetailActivity.class, intent).setup().get();
            assertEquals("该衣服不存在", ShadowToast.getTextOfLatestToast());
            // The activity finishes itself during setup, so no wait is needed.
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void tappingAPictureOpensItBigAndATapAtNormalScaleClosesIt() {
        openFromIndex(0);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Passing false skips the scroll animation, so page 1 is in place at once.
        pager.setCurrentItem(1, false);
        shownPage(pager).performClick();
        // BigImgActivity is built from the intent the page click started, and its pager must open
        // on the same index 1.
        BigImgActivity big = Robolectric.buildActivity(BigImgActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager bigPager = big.findViewById(R.id.viewPager);
        assertEquals(1, bigPager.getCurrentItem());

        ImageView img = (ImageView) shownPage(bigPager);
        Wait.until("the big picture", () -> img.getDrawable() != null);
        // A picture that came before the first frame is fitted to the screen by its layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drawable's own bounds are mapped through the image matrix to find where the picture
        // sits in the view, so the tap lands on its centre.
        RectF r = new RectF(0, 0, img.getDrawable().getIntrinsicWidth(), img.getDrawable().getIntrinsicHeight());
        img.getImageMatrix().mapRect(r);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a single tap; the 500 ms idle afterwards
        // runs anything the tap posted with a delay before isFinishing is read.
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(big.isFinishing());
    }

    @Test
    public void collectTogglesAndLeavingHandsTheCountBackToTheSearch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText et = search.findViewById(R.id.et_text);
        et.setText("t恤");
        // Firing the search action on the field runs the search without a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MultiColumnListView list = search.findViewById(R.id.lv_close);
        // This query is expected to give exactly three results.
        Wait.until("the results", () -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.img_close).performClick();
        // The request is kept so the detail's result can later be handed back to the search screen
        // for the same request.
        Intent request = shadowOf(search).getNextStartedActivity();
        open(request);

        // Three clicks alternate the icon between collect, uncollect and collect, while the
        // server's count goes 21, 20, 21. So the first click adds one to a count of 20, and the
        // second takes it back.
        int[] icons = {R.drawable.two_close_detail_collect, R.drawable.two_close_detail_uncollect,
                R.drawable.two_close_detail_collect};
        int[] counts = {21, 20, 21};
        for (int k = 0; k < 3; k++) {
            // One simulated second passes before each click, so the clicks are not close together
            // on the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            detail.findViewById(R.id.img_collect).performClick();
            int want = icons[k];
            Wait.until("the collect icon", () -> icon(R.id.img_collect) == want);
            // The count is read through the app's own getCloseDetail for id 4, the id this test
            // takes the opened clothes to have.
            JSONObject d = (JSONObject) answer(l -> AppApi.getInstance().getCloseDetail(l, 4));
            assertEquals(counts[k], d.optInt("collectcount"));
        }

        detail.findViewById(R.id.img_back).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results on its own: the detail's result code and intent are
        // passed to the search screen, which must then write the final count 21 into the row.
        shadowOf(search).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("21", text(list.getChildAt(0), R.id.tv_collect_num));
    }

    @Test
    public void commentsListAndPostingOneAddsItAndMarksTheIcon() {
        openFromIndex(0);
        detail.findViewById(R.id.img_comment).performClick();
        // The comment button shows a dialog, and the latest dialog is that panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        ListView lv = panel.findViewById(R.id.lv_comment);
        // The adapter is missing or empty until the comments arrive; two are expected for this
        // clothes.
        Wait.until("the comments", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("评论 2", text(panel, R.id.tv_comment_num));
        // getView(0, null, lv) inflates a fresh row, so its content can be read without waiting
        // for the list's layout.
        assertEquals("测试用户", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));

        EditText et = panel.findViewById(R.id.et_content);
        // Content of only spaces is expected to be refused with a toast, just like empty content.
        et.setText("  ");
        panel.findViewById(R.id.tv_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        et.setText("颜色很正");
        panel.findViewById(R.id.tv_comment).performClick();
        // The posted comment makes a third row and is read at position 0, the top of the list.
        Wait.until("the new comment", () -> lv.getAdapter().getCount() == 3);
        assertEquals("评论成功~", ShadowToast.getTextOfLatestToast());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("颜色很正", text(row, R.id.tv_content));
        assertEquals(R.drawable.two_user_default_avatar,
                shadowOf(((ImageView) row.findViewById(R.id.img_avatar)).getDrawable()).getCreatedFromResId());
        // After posting, the comment icon must switch to the commented drawable.
        assertEquals(R.drawable.two_close_detail_comment, icon(R.id.img_comment));
    }

    @Test
    public void reportStoresTheChosenReasonsJoinedInTheirOrderAndAsksForOne() throws Exception {
        openFromIndex(0);
        detail.findViewById(R.id.img_report).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Committing with no reason chosen keeps the panel open and shows a toast.
        panel.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择投诉内容", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());

        // tv_quality is clicked twice, which unselects it and leaves good and desc. The sent
        // content lists desc before good, so the order is the panel's own and not the click order.
        for (int id : new int[]{R.id.tv_good, R.id.tv_desc, R.id.tv_quality, R.id.tv_quality}) {
            panel.findViewById(id).performClick();
        }
        panel.findViewById(R.id.btn_commit).performClick();
        assertFalse(panel.isShowing());
        Wait.until("the report answer", () -> "投诉成功，谢谢~".equals(ShadowToast.getTextOfLatestToast()));
        // The report request is the first GET in the valtatix log lines whose path holds /report?.
        String sent = ShadowLog.getLogsForTag("valtatix").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("GET ") && m.contains("/report?")).findFirst().get();
        // Captures the content value up to the next &, whether it is the first parameter or a
        // later one; it is URL-decoded before the comparison.
        Matcher m = Pattern.compile("[?&]content=([^&]*)").matcher(sent);
        assertTrue(m.find());
        assertEquals("描述不符,好评太少", URLDecoder.decode(m.group(1), "UTF-8"));
    }

    @Test
    public void shareHandsTheClothesToTheAllowedPlatformsAndCopiesItsUrl() {
        openFromIndex(0);
        // Every share and the copy must carry this page URL, built on the server's base URL.
        String url = TestApp.server.baseUrl() + "page/close1.html";
        // Each pair is the row that must be visible on the sheet and the image to tap in it; 0
        // marks the copy entry, which has no visibility check.
        int[][] rows = {{R.id.ll_wechat, R.id.img_wechat}, {R.id.ll_qq, R.id.img_qq},
                {R.id.ll_sina_weibo, R.id.img_sina_weibo}, {0, R.id.img_copy}};
        for (int[] row : rows) {
            // The sheet is opened again for each entry, since each tap must dismiss it.
            detail.findViewById(R.id.img_share).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (row[0] != 0) {
                assertEquals(View.VISIBLE, sheet.findViewById(row[0]).getVisibility());
            }
            sheet.findViewById(row[1]).performClick();
            assertFalse(sheet.isShowing());
        }
        // The platforms take different fields: the first gets a webpage with a title and url, the
        // second a title and titleUrl, and the third a single text made of the title, a space, a
        // newline and the url.
        Platform.ShareParams p = Platform.getLastShareParams(Wechat.NAME);
        assertEquals("白色棉麻衬衫", p.getTitle());
        assertEquals(url, p.getUrl());
        assertEquals(Platform.SHARE_WEBPAGE, p.getShareType());
        p = Platform.getLastShareParams(QQ.NAME);
        assertEquals("白色棉麻衬衫", p.getTitle());
        assertEquals(url, p.getTitleUrl());
        assertEquals("白色棉麻衬衫 \n" + url, Platform.getLastShareParams(SinaWeibo.NAME).getText());
        ClipboardManager cb = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cb.getText().toString());
        assertEquals("衣服网址链接已复制到剪切板~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyReportsItAndOpensTheItemPage() {
        openFromIndex(0);
        detail.findViewById(R.id.tv_buy).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri u = page.getData();
        // Scheme, host and path are joined to compare the page address apart from its query, whose
        // parameters are checked one by one.
        assertEquals("https://item.shop.example/detail", u.getScheme() + "://" + u.getHost() + u.getPath());
        assertEquals("520000001", u.getQueryParameter("id"));
        assertEquals("taobaoNative", u.getQueryParameter("itemDetailViewType"));
        assertEquals("myapp://myhost/mypath", u.getQueryParameter("trade_taobaoBackUrl"));

        // the server counts each buyClose of this caller: once the app's arrived, ours count one more
        int[] ours = {0};
        // Each poll sends one more buyClose of the test's own and raises ours first, so ours
        // counts the test's calls. A count above ours means the app's call was counted too. For
        // example, if the app's call is already in, the first poll answers 2, which is more than
        // 1, and the wait ends.
        Wait.until("the app's buyClose", () -> ((JSONObject) answer(l -> AppApi.getInstance().buyClose(l, 1)))
                .optInt("count") > ++ours[0]);
    }
}
