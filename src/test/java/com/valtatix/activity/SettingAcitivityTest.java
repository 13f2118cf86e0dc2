/*
 * Tests the settings screen: its push switch and the stored "RECEIVE_PUSH" value, the rows that
 * open other screens, feedback, and the about screen. open() builds a settings screen, taps a row
 * and builds whichever screen that started from the recorded intent. Each newly built
 * SettingAcitivity reads the switch state again. The tests build a second instance to see what was
 * stored.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.sdk.util.SharedPreferUtil;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingAcitivityTest {

    private static SettingAcitivity settings() {
        return Robolectric.buildActivity(SettingAcitivity.class).setup().get();
    }

    private static CompoundButton pushSwitch(Activity a) {
        return a.findViewById(R.id.btn_item_switch);
    }

    /** Taps a row of the settings screen and starts the screen it opens. */
    private static <T extends Activity> T open(int row, Class<T> cls) {
        // Each call builds its own settings instance, so rows are tapped on a screen no other test
        // step has touched.
        SettingAcitivity s = settings();
        s.findViewById(row).performClick();
        return Robolectric.buildActivity(cls, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    @Test
    public void meTabOpensSettingsWhosePushSwitchIsRememberedAndRowsOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_setting).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        SettingAcitivity s = Robolectric.buildActivity(SettingAcitivity.class, toSettings).setup().get();
        // The switch starts checked. Tapping it stops JPush, and a newly built screen shows it
        // unchecked; a second tap reverses both.
        assertTrue(pushSwitch(s).isChecked());
        pushSwitch(s).performClick();
        assertTrue(JPushInterface.isPushStopped(s));
        assertFalse(pushSwitch(Robolectric.buildActivity(SettingAcitivity.class, toSettings).setup().get()).isChecked());
        pushSwitch(s).performClick();
        assertFalse(JPushInterface.isPushStopped(s));
        assertTrue(pushSwitch(Robolectric.buildActivity(SettingAcitivity.class, toSettings).setup().get()).isChecked());

        // rows and opened are index-aligned: tapping rows[i] must start opened[i].
        int[] rows = {R.id.ll_user_info, R.id.ll_about_valtatix, R.id.ll_feedback, R.id.ll_modify_pwd, R.id.ll_change_user};
        Class<?>[] opened = {UserInfoActivity.class, AboutValtatixActivity.class, FeedbackActivity.class,
                ResetPasswordActivity.class, ChangeUserActivity.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        s.findViewById(R.id.relative_head_left).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void storedPushValueOnlyOneMeansOff() {
        // stopJPush stores "1" and resumePush stores "0". Only "1" shows the switch unchecked,
        // while an empty value and "2" both read as on.
        AppApplication.stopJPush();
        assertEquals("1", SharedPreferUtil.read(AppApplication.getInstance(), "RECEIVE_PUSH"));
        assertFalse(pushSwitch(settings()).isChecked());
        AppApplication.resumePush();
        assertEquals("0", SharedPreferUtil.read(AppApplication.getInstance(), "RECEIVE_PUSH"));
        assertTrue(pushSwitch(settings()).isChecked());
        for (String stored : new String[]{"", "2"}) {
            SharedPreferUtil.write(AppApplication.getInstance(), "RECEIVE_PUSH", stored);
            assertTrue(stored, pushSwitch(settings()).isChecked());
        }
    }

    @Test
    public void feedbackIsStoredThanksAndCloses() {
        FeedbackActivity f = open(R.id.ll_feedback, FeedbackActivity.class);
        ((EditText) f.findViewById(R.id.et_content)).setText("希望多些复古款");
        f.findViewById(R.id.btn_ok).performClick();
        Wait.until("thanks", () -> "提交成功，谢谢反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.isFinishing());
        // A second feedback call answers with a count of 2, which proves the first submission
        // reached the server.
        assertEquals("{\"count\":2}", answer(l -> AppApi.getInstance().feedback(l, "再来一条")).toString());
    }

    @Test
    public void feedbackBlankOrFailedStaysWithItsText() {
        FeedbackActivity f = open(R.id.ll_feedback, FeedbackActivity.class);
        EditText et = f.findViewById(R.id.et_content);
        // Whitespace-only text counts as blank and is refused before any request is made.
        et.setText("   ");
        f.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        TestApp.server.stop();
        et.setText("希望多些复古款");
        f.findViewById(R.id.btn_ok).performClick();
        Wait.until("the error", () -> "网络连接失败，请查看网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // A failed submit keeps the typed text and leaves the screen open.
        assertEquals("希望多些复古款", et.getText().toString());
        assertFalse(f.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutValtatixActivity a = open(R.id.ll_about_valtatix, AboutValtatixActivity.class);
        assertEquals("Valtatix 1.0 版本", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }
}
