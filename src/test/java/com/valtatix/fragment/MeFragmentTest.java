/*
 * Checks the me tab of MainActivity, reusing LoginActivityTest's helpers to log in and click
 * views. openMeTab builds the main activity, clicks img_me and runs the main looper. avatarRes
 * reads the resource id that the img_me drawable was created from, which tells the default avatar
 * from a loaded one, and name reads tv_name. The tests cover the logged-out defaults and the rows
 * that open other screens, the notice and settings dots, and which name is shown.
 */
package com.valtatix.fragment;

import static com.valtatix.activity.LoginActivityTest.PASSWORD;
import static com.valtatix.activity.LoginActivityTest.PHONE;
import static com.valtatix.activity.LoginActivityTest.click;
import static com.valtatix.activity.LoginActivityTest.logIn;
import static com.valtatix.activity.LoginActivityTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.activity.LoginActivity;
import com.valtatix.activity.MainActivity;
import com.valtatix.activity.MeZhuantiActivity;
import com.valtatix.activity.NoticeActivity;
import com.valtatix.activity.SettingAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.img_me);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int avatarRes(MainActivity main) {
        // The created-from resource id stays the default avatar's id until another drawable is
        // set.
        return shadowOf(((ImageView) main.findViewById(R.id.img_me)).getDrawable()).getCreatedFromResId();
    }

    private static String name(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void loggedOutShowsTheDefaultsAndTheRowsOpenTheirScreens() {
        MainActivity main = openMeTab();
        assertEquals(R.drawable.two_user_default_avatar, avatarRes(main));
        assertEquals("", name(main));
        Class<?>[] targets = {MeZhuantiActivity.class, SettingAcitivity.class, NoticeActivity.class};
        int[] rows = {R.id.ll_zhuanti, R.id.ll_setting, R.id.ll_notice};
        // getNextStartedActivity hands out each recorded Intent once, so each click is checked
        // before the next row is clicked.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(targets[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void dotsFollowUnreadNoticesAndAMissingPassword() {
        MainActivity main = openMeTab();
        View noticeDot = main.findViewById(R.id.img_notice_point);
        Wait.until("notice dot", () -> noticeDot.getVisibility() == View.VISIBLE);
        // Before any platform login the settings dot stays INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.img_setting_point).getVisibility());
        LoginActivity login = openLogin(); // a first platform login has no password yet
        click(login, R.id.img_wechat);
        Wait.until("logged in", login::isFinishing);
        // A new main activity is opened after the login so the tab reads the newly stored user.
        View settingDot = openMeTab().findViewById(R.id.img_setting_point);
        Wait.until("settings dot", () -> settingDot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedInShowsTheUsersAvatarAndName() {
        logIn(PHONE, PASSWORD);
        MainActivity main = openMeTab();
        assertEquals("测试用户", name(main));
        // The avatar loads asynchronously, so the test waits until the drawable is no longer the
        // default.
        Wait.until("avatar loaded", () -> avatarRes(main) != R.drawable.two_user_default_avatar);
    }

    @Test
    public void withoutANameThePhoneIsShown() {
        // With a blank name in the seed, the tab falls back to the phone number that was used to
        // log in.
        TestApp.useServer(StandInServer.defaultSeed().replace("\"name\":\"测试用户\"", "\"name\":\"\""));
        logIn(PHONE, PASSWORD);
        assertEquals(PHONE, name(openMeTab()));
    }
}
