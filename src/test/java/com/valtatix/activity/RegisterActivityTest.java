/*
 * Exercises the register, reset-password and change-phone forms with helpers imported from
 * LoginActivityTest. It checks the success paths, the order of form validation, and the refusal of
 * a wrong code or an already registered phone. submitWithCode fills the shared form in a fixed
 * order: phone, code request, the SMS code for that phone, both passwords, then submit. SMSSDK's
 * handlers are unregistered before each test and again between screens, so a handler left by an
 * earlier screen gets no later events.
 */
package com.valtatix.activity;

import static com.valtatix.activity.LoginActivityTest.click;
import static com.valtatix.activity.LoginActivityTest.follow;
import static com.valtatix.activity.LoginActivityTest.logIn;
import static com.valtatix.activity.LoginActivityTest.smsCode;
import static com.valtatix.activity.LoginActivityTest.toastAfter;
import static com.valtatix.activity.LoginActivityTest.type;
import static com.valtatix.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.valtatix.R;
import com.valtatix.Wait;
import com.valtatix.app.AppApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

/** Register and reset password: the two screens share their fields and checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Before
    public void forgetOldScreens() {
        SMSSDK.unregisterAllEventHandler();
    }

    /** Fills the form of register or reset with the code SMSSDK sent and submits it. */
    private static void submitWithCode(Activity a, String phone, String password, boolean rightCode) {
        type(a, R.id.et_user, phone);
        click(a, R.id.btn_code);
        String code = smsCode(phone);
        // When rightCode is false, a code certain to differ from the real one is typed: "1111" if
        // the real code is "0000", otherwise "0000".
        type(a, R.id.et_code, rightCode ? code : code.equals("0000") ? "1111" : "0000");
        type(a, R.id.et_password1, password);
        type(a, R.id.et_password2, password);
        click(a, R.id.btn_register);
    }

    @Test
    public void registerWithTheSmsCode() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button code = a.findViewById(R.id.btn_code);
        submitWithCode(a, "13911112222", "abcdef", true);
        // Right after the request the code button is disabled and shows a countdown ending in 秒.
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString(), code.getText().toString().endsWith("秒"));
        Wait.until("registered", a::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // Logging in with the new credentials proves the account exists. The expected name is "用户"
        // plus the phone's last four digits, 2222 here.
        logIn("13911112222", "abcdef");
        assertEquals("用户2222", AppApplication.getCurrentUser().name);
        // Advancing the looper 61 seconds runs the countdown out, which re-enables the button with
        // its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
    }

    @Test
    public void resetFromSettingsSetsTheNewPassword() {
        SettingAcitivity s = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        click(s, R.id.ll_modify_pwd);
        ResetPasswordActivity a = follow(s, ResetPasswordActivity.class);
        // LoginActivityTest.PHONE is an account that already exists, so after the reset a login
        // with newpass1 must succeed.
        submitWithCode(a, LoginActivityTest.PHONE, "newpass1", true);
        Wait.until("reset", a::isFinishing);
        assertTrue(ShadowToast.showedToast("密码重置成功"));
        logIn(LoginActivityTest.PHONE, "newpass1");
        assertTrue(AppApplication.isLogin());
    }

    @Test
    public void formChecksInOrderOnRegisterAndReset() {
        // The same sequence runs on both screens, showing they apply the same checks in the same
        // order.
        for (Class<? extends Activity> cls : new Class[]{RegisterActivity.class, ResetPasswordActivity.class}) {
            Activity a = Robolectric.buildActivity(cls).setup().get();
            assertEquals("请输入手机号", toastAfter(a, R.id.btn_code));
            // "2380000000" has ten digits and is refused as malformed. The code button stays
            // enabled because no code was sent.
            type(a, R.id.et_user, "2380000000");
            assertEquals("请输入正确的手机号", toastAfter(a, R.id.btn_code));
            assertTrue(a.findViewById(R.id.btn_code).isEnabled());
            type(a, R.id.et_user, "");
            // After the code button's checks, the same phone checks are repeated for the submit
            // button with the field emptied again.
            assertEquals("请输入手机号", toastAfter(a, R.id.btn_register));
            type(a, R.id.et_user, "2380000000");
            assertEquals("请输入正确的手机号", toastAfter(a, R.id.btn_register));
            type(a, R.id.et_user, "13800001111");
            assertEquals("请输入验证码", toastAfter(a, R.id.btn_register));
            type(a, R.id.et_code, "1234");
            assertEquals("请输入密码", toastAfter(a, R.id.btn_register));
            // " 12345 " is seven characters long yet is refused as too short, so the expected
            // toast requires the six-character check to run on the trimmed text.
            type(a, R.id.et_password1, " 12345 ");
            assertEquals("密码至少6位哦", toastAfter(a, R.id.btn_register));
            type(a, R.id.et_password1, "123456");
            type(a, R.id.et_password2, "123457");
            // The password mismatch is the last check, reached only once every earlier field
            // passes.
            assertEquals("两次输入的密码不一致哦", toastAfter(a, R.id.btn_register));
        }
    }

    @Test
    public void wrongCodesAndATakenPhoneAreRefused() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submitWithCode(r, "13911113333", "abcdef", false);
        waitForToast("验证码错误");
        // The existing phone with a correct code is refused as already registered, and the screen
        // stays open.
        submitWithCode(r, LoginActivityTest.PHONE, "abcdef", true);
        waitForToast("手机号已注册");
        assertFalse(r.isFinishing());

        SMSSDK.unregisterAllEventHandler();
        ShadowToast.reset();
        ResetPasswordActivity p = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        submitWithCode(p, LoginActivityTest.PHONE, "abcdef", false);
        waitForToast("验证码错误");
        assertFalse(p.isFinishing());

        SMSSDK.unregisterAllEventHandler();
        ShadowToast.reset();
        // The change-phone screen is opened after logging in with the shared account. A wrong code
        // must again be refused without closing it.
        logIn(LoginActivityTest.PHONE, LoginActivityTest.PASSWORD);
        ModifyPhoneActivity m = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        type(m, R.id.et_phone, "13911114444");
        click(m, R.id.btn_code);
        type(m, R.id.et_code, smsCode("13911114444").equals("0000") ? "1111" : "0000");
        click(m, R.id.btn_ok);
        waitForToast("验证码错误");
        assertFalse(m.isFinishing());
    }
}
