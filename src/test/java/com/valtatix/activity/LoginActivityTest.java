/*
 * Exercises the login screens: phone-and-password login, the order of the input checks and a
 * server refusal, platform buttons that follow the switches stored in LoginShare, platform logins
 * and the profile they send, the links, and the change-user screen reached from settings. Its
 * public static helpers type, click, wait for toasts and SMS codes, follow started intents, log in
 * and read the server's user, so other tests can use them too. Each step that depends on the
 * server is a poll through Wait, and server state is read through AppApi with Wait.answer.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.frame.sdk.util.SharedPreferUtil;
import com.valtatix.R;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.model.LoginShare;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The phone and password the server is expected to accept; another password, such as 654321,
     * is refused.
     */
    public static final String PHONE = "13800000000", PASSWORD = "123456";

    @Before
    public void forgetOldScreens() {
        SMSSDK.unregisterAllEventHandler(); // screens of earlier tests were never destroyed
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks and answers the toast that follows (the latest one once the condition holds). */
    public static String toastAfter(Activity a, int id) {
        // Counting toasts before the click catches a new toast even when its text matches an
        // earlier one.
        int before = ShadowToast.shownToastCount();
        click(a, id);
        Wait.until("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        Wait.until("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The code the SMS stand-in last "sent" to phone. */
    public static String smsCode(String phone) {
        String[] msg = {""};
        // Waits for any SMSSDK log line that names the phone, keeps the last such line, and reads
        // its final four characters as the code.
        Wait.until("an SMS code", () -> ShadowLog.getLogsForTag("SMSSDK").stream().anyMatch(l -> l.msg.contains(phone)));
        ShadowLog.getLogsForTag("SMSSDK").stream().filter(l -> l.msg.contains(phone)).forEach(l -> msg[0] = l.msg);
        return msg[0].substring(msg[0].length() - 4);
    }

    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is cls; getNextStartedActivity also removes it,
        // so the next call reads the one started after it.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Logs in through the login screen. */
    public static LoginActivity logIn(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_user, phone);
        type(a, R.id.et_password, password);
        click(a, R.id.btn_login);
        // Success is seen as the screen finishing; a refused login would run into Wait's
        // ten-second timeout here.
        Wait.until("logged in", a::isFinishing);
        return a;
    }

    /** The user as the server now answers it to the app's caller (empty when refused). */
    public static JSONObject serverUser() {
        Object u = answer(AppApi.getInstance()::getUser);
        // A refusal comes back from Wait.answer as a String, so anything but a JSONObject becomes
        // an empty object, on which optString gives "".
        return u instanceof JSONObject ? (JSONObject) u : new JSONObject();
    }

    public static LoginActivity openLogin() {
        // The login screen reads the stored LoginShare switches when it is built, so the build
        // waits until they are stored (peWechatLogin 1); an earlier build could read switches not
        // yet written.
        Wait.until("switches stored", () -> SharedPreferUtil.read(RuntimeEnvironment.getApplication(), LoginShare.class).peWechatLogin == 1);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void phoneAndPasswordLogIn() {
        LoginActivity a = logIn(PHONE, PASSWORD);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(AppApplication.isLogin());
        assertEquals("测试用户", serverUser().optString("name"));
    }

    @Test
    public void loginChecksInOrderThenServerRefusal() {
        LoginActivity a = openLogin();
        // The checks run in a fixed order, one toast per click: an empty phone, then a ten-digit
        // phone, then an empty password.
        assertEquals("请输入手机号", toastAfter(a, R.id.btn_login));
        type(a, R.id.et_user, "1380000000");
        assertEquals("请输入正确的手机号", toastAfter(a, R.id.btn_login));
        type(a, R.id.et_user, PHONE);
        assertEquals("请输入密码", toastAfter(a, R.id.btn_login));
        type(a, R.id.et_password, "654321");
        click(a, R.id.btn_login);
        // The wrong password reaches the server, whose refusal is shown as a toast; the screen
        // stays open and nobody is logged in.
        waitForToast("密码错误");
        assertFalse(a.isFinishing());
        assertFalse(AppApplication.isLogin());
    }

    @Test
    public void platformButtonsFollowTheServerSwitches() {
        LoginActivity a = openLogin();
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_wechat).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_qq).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_weibo).getVisibility());
        // img_douban stays hidden while the other three platform buttons show.
        assertEquals(View.GONE, a.findViewById(R.id.img_douban).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_other_login).getVisibility());
        // the switches as the app stores them when the server turns every login off
        SharedPreferUtil.write(RuntimeEnvironment.getApplication(), new LoginShare());
        // A new screen is built because the switches are read at build time; a default LoginShare
        // hides the whole other-login row.
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.ll_other_login).getVisibility());
    }

    @Test
    public void platformsLogInAndAFirstLoginSendsTheProfile() {
        // Ids are kept as strings so that one String[][] holds both columns; each platform name
        // also starts the user name the server must give.
        String[][] platforms = {{"Wechat", "" + R.id.img_wechat}, {"QQ", "" + R.id.img_qq}, {"SinaWeibo", "" + R.id.img_weibo}};
        for (String[] p : platforms) {
            LoginActivity a = openLogin();
            click(a, Integer.parseInt(p[1]));
            Wait.until(p[0] + " login closes", a::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            JSONObject u = serverUser();
            assertEquals(p[0] + "用户", u.optString("name"));
            assertEquals("m", u.optString("sex"));
            // The image URL is the assertion's message, so a failure shows it; it must contain
            // /upload/.
            assertTrue(u.optString("img"), u.optString("img").contains("/upload/"));
            // needUserInfo 0 shows that the first login sent the profile.
            assertEquals(0, u.optInt("needUserInfo"));
        }
    }

    @Test
    public void aLaterPlatformLoginKeepsTheServerProfile() {
        LoginActivity a = openLogin();
        click(a, R.id.img_qq);
        Wait.until("first login", a::isFinishing);
        // The name is changed on the server between two logins; the second login must keep it,
        // both in the app's current user and on the server.
        answer(l -> AppApi.getInstance().modifyUserName(l, "改过的名字"));
        a = openLogin();
        click(a, R.id.img_qq);
        Wait.until("second login", a::isFinishing);
        assertEquals("改过的名字", AppApplication.getCurrentUser().name);
        assertEquals("改过的名字", serverUser().optString("name"));
    }

    @Test
    public void linksOpenRegisterAndResetAndCloseCloses() {
        LoginActivity a = openLogin();
        click(a, R.id.tv_register);
        // Each link's intent is read, and so removed, before the next click.
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.tv_forget_password);
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.img_close);
        assertTrue(a.isFinishing());
    }

    @Test
    public void changeUserLogsInAndLeadsToReset() {
        SettingAcitivity s = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        click(s, R.id.ll_change_user);
        // ChangeUserActivity is reached from the settings screen. After its forget-password link
        // is checked, it is used like the login screen, with the same field and button ids.
        ChangeUserActivity a = follow(s, ChangeUserActivity.class);
        click(a, R.id.tv_forget_password);
        follow(a, ResetPasswordActivity.class);
        assertEquals("请输入手机号", toastAfter(a, R.id.btn_login));
        type(a, R.id.et_user, PHONE);
        type(a, R.id.et_password, PASSWORD);
        click(a, R.id.btn_login);
        Wait.until("closed", a::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("测试用户", AppApplication.getCurrentUser().name);
    }
}
