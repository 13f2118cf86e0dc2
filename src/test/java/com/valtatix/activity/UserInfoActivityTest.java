/*
 * Robolectric tests for the user info screen, opened from settings with the login helpers of
 * LoginActivityTest. Edit tests log in, open the screen and go through a sub-screen with
 * editThrough, which takes the intent started for a result, builds that sub-screen, runs the given
 * action, waits for it to finish and passes its result back to the info screen. Each edit is then
 * checked both on the info screen and in the user the server holds. The avatar tests write a real
 * JPEG where a camera or the picture library would leave one, then check the upload and the shown
 * bitmap's shape. The last test walks through the expired-login, network and empty-answer
 * messages.
 */
package com.valtatix.activity;

import static com.valtatix.activity.LoginActivityTest.PASSWORD;
import static com.valtatix.activity.LoginActivityTest.PHONE;
import static com.valtatix.Wait.answer;
import static com.valtatix.activity.LoginActivityTest.click;
import static com.valtatix.activity.LoginActivityTest.follow;
import static com.valtatix.activity.LoginActivityTest.logIn;
import static com.valtatix.activity.LoginActivityTest.serverUser;
import static com.valtatix.activity.LoginActivityTest.smsCode;
import static com.valtatix.activity.LoginActivityTest.type;
import static com.valtatix.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.sdk.util.TimeUtil;
import com.hhl.library.FlowTagLayout;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sun.net.httpserver.HttpServer;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Before
    public void forgetOldScreens() {
        // Runs before each test so SMS event handlers registered by earlier tests' screens receive
        // no events from this one.
        SMSSDK.unregisterAllEventHandler();
    }

    /** Settings -> user info. */
    private static UserInfoActivity openUserInfo() {
        // The info screen is reached by tapping the user info row in settings, and follow returns
        // the UserInfoActivity that tap leads to.
        SettingAcitivity s = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        click(s, R.id.ll_user_info);
        return follow(s, UserInfoActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the sub-screen the row starts for a result, lets act finish it, hands its result back. */
    private static <T extends Activity> void editThrough(UserInfoActivity info, int row, Class<T> cls, java.util.function.Consumer<T> act) {
        click(info, row);
        // The row must start its sub-screen for a result, or no intent is found here.
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The sub-screen is built from the exact intent the row started, so its extras match what
        // the app sent.
        T sub = Robolectric.buildActivity(cls, started).setup().get();
        act.accept(sub);
        // The action must end with the sub-screen finishing, otherwise this wait fails.
        Wait.until(cls.getSimpleName() + " closes", sub::isFinishing);
        // receiveResult delivers the sub-screen's result code and intent to the info screen as the
        // result of the started intent.
        shadowOf(info).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static int avatarRes(ImageView img) {
        // Resource id the avatar drawable came from; the default avatar is a resource, a loaded
        // picture is not.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheServersUser() {
        logIn(PHONE, PASSWORD);
        answer(l -> AppApi.getInstance().modifyUserName(l, "服务器上的名字")); // the app still keeps 测试用户
        UserInfoActivity a = openUserInfo();
        // The screen shows the server's name, not the one the app keeps, so it reads the user from
        // the server.
        Wait.until("the server's user", () -> text(a, R.id.tv_name).equals("服务器上的名字"));
        // The default avatar gives way to the user's loaded picture.
        Wait.until("avatar loaded", () -> avatarRes(a.findViewById(R.id.img_avatar)) != R.drawable.two_user_default_avatar);
        assertEquals(PHONE, text(a, R.id.tv_phone));
        // Birth comes from the seeded user and is shown as year-month-day.
        assertEquals("1995-05-31", text(a, R.id.tv_birth));
    }

    @Test
    public void nameChanges() {
        logIn(PHONE, PASSWORD);
        UserInfoActivity a = openUserInfo();
        editThrough(a, R.id.ll_name, ModifyNameActivity.class, m -> {
            type(m, R.id.et_name, "新名字");
            click(m, R.id.relative_head_right);
        });
        // The new name is shown on return and stored on the server.
        assertEquals("新名字", text(a, R.id.tv_name));
        assertEquals("新名字", serverUser().optString("name"));
    }

    @Test
    public void phoneChangesWithAnSmsCode() {
        logIn(PHONE, PASSWORD);
        UserInfoActivity a = openUserInfo();
        editThrough(a, R.id.ll_phone, ModifyPhoneActivity.class, m -> {
            // The phone field opens filled with the current number.
            assertEquals(PHONE, text(m, R.id.et_phone));
            type(m, R.id.et_phone, "13911115555");
            click(m, R.id.btn_code);
            // smsCode gives the code sent to the new number after btn_code asked for it.
            type(m, R.id.et_code, smsCode("13911115555"));
            click(m, R.id.btn_ok);
        });
        // The new number is shown on return and stored on the server.
        assertEquals("13911115555", text(a, R.id.tv_phone));
        assertEquals("13911115555", serverUser().optString("phone"));
    }

    @Test
    public void birthChangesThroughTheDatePicker() {
        logIn(PHONE, PASSWORD);
        UserInfoActivity a = openUserInfo();
        click(a, R.id.ll_birth);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the stored birth year.
        assertEquals(1995, d.getDatePicker().getYear());
        // Months are zero-based, so 4 is May and the shown date becomes 1990-05-12.
        d.updateDate(1990, 4, 12);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("birth shown", () -> text(a, R.id.tv_birth).equals("1990-05-12"));
        // The server keeps birth as a millisecond timestamp in a string; converting it back must
        // give the same day.
        long birth = Long.parseLong(serverUser().optString("birth"));
        assertEquals("1990-05-12", TimeUtil.date2Str3(new java.util.Date(birth)));
    }

    @Test
    public void styleChangesThroughTheTags() {
        logIn(PHONE, PASSWORD);
        UserInfoActivity a = openUserInfo();
        editThrough(a, R.id.ll_style, UserStyleActivity.class, s -> {
            FlowTagLayout flow = s.findViewById(R.id.flow_layout);
            Wait.until("tags", () -> flow.getChildCount() == 4);
            flow.getChildAt(2).performClick(); // chosen out of the list's order
            flow.getChildAt(0).performClick();
            click(s, R.id.btn_confirm);
        });
        // The shown and stored text joins the two names in the tags' list order, not in the order
        // they were tapped.
        assertEquals("简约街头", text(a, R.id.tv_style));
        Wait.until("styles stored", () -> serverUser().optString("style").equals("简约街头"));
    }

    @Test
    public void stylesOfTheUserAreMarkedAndNoneIsRefused() {
        logIn(PHONE, PASSWORD);
        // The user's only style is id 2, so only the second tag should start marked.
        answer(l -> AppApi.getInstance().setStyleAttr(l, Arrays.asList(2)));
        UserStyleActivity s = Robolectric.buildActivity(UserStyleActivity.class).setup().get();
        FlowTagLayout flow = s.findViewById(R.id.flow_layout);
        Wait.until("tags", () -> flow.getChildCount() == 4);
        int[] expected = {R.drawable.shape_tag_green_bg, R.drawable.shape_tag_green_press_bg,
                R.drawable.shape_tag_green_bg, R.drawable.shape_tag_green_bg};
        for (int i = 0; i < 4; i++) {
            TextView tag = (TextView) flow.getChildAt(i);
            // The tag text is the failure message, so a failing check names the tag.
            assertEquals(tag.getText().toString(), expected[i], shadowOf(tag.getBackground()).getCreatedFromResId());
        }
        assertEquals("甜美", ((TextView) flow.getChildAt(1)).getText().toString());
        // Tapping the only marked tag unmarks it.
        flow.getChildAt(1).performClick();
        assertEquals(R.drawable.shape_tag_green_bg, shadowOf(flow.getChildAt(1).getBackground()).getCreatedFromResId());
        click(s, R.id.btn_confirm);
        // Confirming with no tag marked is refused with a toast, and the screen stays open.
        assertEquals("请选择风格", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    /** A real picture file, as a camera or the library leaves it. */
    private static void writePicture(File f) {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // Fills 300x200 pixels row by row: k % 300 is x and k / 300 is y, with the colour varying
        // by k % 50 so the image is not a flat colour.
        for (int k = 0; k < 300 * 200; k++) img.setRGB(k % 300, k / 300, 0x3366cc + k % 50);
        // The camera's output folder may not exist yet.
        f.getParentFile().mkdirs();
        try {
            // ImageIO.write returns false when no JPEG writer is found, so that fails the test.
            assertTrue(ImageIO.write(img, "jpg", f));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The picture is on the server and shown as the avatar. */
    private static void checkAvatarUploaded(UserInfoActivity a) {
        ImageView img = a.findViewById(R.id.img_avatar);
        // The user's img address points under /upload/ once the server has stored the picture.
        Wait.until("avatar uploaded", () -> serverUser().optString("img").contains("/upload/"));
        Wait.until("the 3:2 picture shown", () -> { // every served picture is square
            try {
                java.lang.reflect.Field f = CircleBitmapDisplayer.CircleDrawable.class.getDeclaredField("mBitmapRect");
                f.setAccessible(true);
                // Reads the private mBitmapRect of the circle drawable; the drawable is not a
                // CircleDrawable until the uploaded picture is shown.
                RectF r = (RectF) f.get(img.getDrawable());
                // A 300x200 bitmap gives 300 * 2 == 200 * 3, both 600, so only a 3:2 bitmap
                // passes.
                return r.width() * 2 == r.height() * 3;
            } catch (ReflectiveOperationException | ClassCastException e) {
                // Reflection or cast failures count as not yet shown, and polling goes on.
                return false;
            }
        });
        try { // the 300x200 picture, scaled down by half toward 100x100
            // Fetching the uploaded picture from its address, 300 pixels become 150.
            assertEquals(150, ImageIO.read(new java.net.URL(serverUser().optString("img"))).getWidth());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The media scanner a device has: with targetSdkVersion 22 the platform hands a camera's
     * file:// output to it before the camera starts; it answers the file's own address.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers each call with EXTRA_STREAM set to a file Uri of the path passed as arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        /**
         * The other provider operations do nothing and return null or 0.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void avatarFromTheCamera() {
        // The scanner is registered under the MediaStore authority before the screen starts the
        // camera.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        logIn(PHONE, PASSWORD);
        UserInfoActivity a = openUserInfo();
        click(a, R.id.ll_avatar);
        // Tapping the avatar opens a two-option chooser: camera first, picture library second.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView first = d.findViewById(com.frame.sdk.R.id.first);
        assertEquals("拍照", first.getText().toString());
        assertEquals("从手机相册选择", ((TextView) d.findViewById(com.frame.sdk.R.id.second)).getText().toString());
        first.performClick();
        // The camera is started for a result with an EXTRA_OUTPUT Uri, and the test writes the
        // picture to that path as a camera would.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(out.getPath()));
        // RESULT_OK comes back with an empty intent because the picture is already at the output
        // path.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        checkAvatarUploaded(a);
    }

    @Test
    public void avatarFromTheLibrary() {
        logIn(PHONE, PASSWORD);
        UserInfoActivity a = openUserInfo();
        click(a, R.id.ll_avatar);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.frame.sdk.R.id.second)).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is written to the cache folder and returned as the result's data Uri.
        File f = new File(a.getCacheDir(), "picked.jpg");
        writePicture(f);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        checkAvatarUploaded(a);
    }

    @Test
    public void refusedAndFailedAnswersSayTheirMessages() throws Exception {
        // Without a login the server refuses the user request, and the screen shows the
        // expired-login toast.
        openUserInfo();
        waitForToast("登录过期");
        // Clears the recorded toasts before the next case.
        ShadowToast.reset();
        logIn(PHONE, PASSWORD);
        answer(l -> AppApi.getInstance().login(l, PHONE, PASSWORD)); // another login replaces the token
        openUserInfo();
        // The app's token is no longer the current one, so the server refuses it in the same way.
        waitForToast("登录过期");
        TestApp.server.stop();
        // With the server stopped the request cannot connect, and the network-failure toast
        // appears.
        openUserInfo();
        waitForToast("网络连接失败，请查看网络设置");
        // A server whose body is the text null gets its own message.
        HttpServer nul = TestApp.useServerAnswering("null");
        openUserInfo();
        waitForToast("服务器开小差，返回了空字符串（null）");
        // stop(0) shuts that server down without waiting, before the next one starts.
        nul.stop(0);
        // An empty body gets the message without the null suffix.
        HttpServer empty = TestApp.useServerAnswering("");
        openUserInfo();
        waitForToast("服务器开小差，返回了空字符串");
        empty.stop(0);
    }
}
