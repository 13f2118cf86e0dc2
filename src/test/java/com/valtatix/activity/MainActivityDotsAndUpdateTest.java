/*
 * Checks MainActivity's red point and its notice and setting dots against unread notices and a
 * needed password, and checks the update prompt it shows for the one version in the server's seed.
 * Between phases the server state is changed through AppApi calls, or the server is restarted with
 * an edited seed. The activity's checks are then run again by pausing and resuming it or by
 * building a new MainActivity.
 */
package com.valtatix.activity;

import static com.valtatix.Wait.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.frame.sdk.util.JSONUtil;
import com.valtatix.R;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDotsAndUpdateTest {

    private static void readAll() {
        // Marks notices 1 to 4 read one at a time, waiting for each answer; the test takes these
        // ids to be every unread notice.
        for (int id = 1; id <= 4; id++) {
            // A final copy of id for the lambda.
            int n = id;
            answer(l -> AppApi.getInstance().readInform(l, n));
        }
    }

    private static void waitVisibility(String what, View v, int visibility) {
        Wait.until(what, () -> v.getVisibility() == visibility);
    }

    @Test
    public void redPointShowsForUnreadElsePasswordAndTheDotsFollow() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View red = main.findViewById(R.id.img_red_point);
        main.findViewById(R.id.img_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View noticeDot = main.findViewById(R.id.img_notice_point), settingDot = main.findViewById(R.id.img_setting_point);
        // unread notices, no password needed
        waitVisibility("red point for unread", red, View.VISIBLE);
        waitVisibility("notice dot", noticeDot, View.VISIBLE);
        assertEquals(View.INVISIBLE, settingDot.getVisibility());

        // all read, no password needed
        readAll();
        // Pausing and resuming is how the test makes the activity refresh its dots from the
        // server.
        c.pause().resume();
        waitVisibility("red point hidden", red, View.GONE);
        waitVisibility("notice dot hidden", noticeDot, View.INVISIBLE);

        // all read, a password needed (first sign-in through a platform)
        Object user = answer(l -> AppApi.getInstance().loginByPlatform(l, "open-1", "Wechat"));
        AppApplication.setUser(JSONUtil.getObjFromJson(user.toString(), User.class));
        readAll();
        c.pause().resume();
        waitVisibility("red point for the password", red, View.VISIBLE);
        waitVisibility("setting dot", settingDot, View.VISIBLE);
        assertEquals(View.INVISIBLE, noticeDot.getVisibility());
        main.findViewById(R.id.ll_setting).performClick();
        // The setting screen is built from the intent ll_setting started and must show its own
        // password dot.
        SettingAcitivity setting = Robolectric.buildActivity(SettingAcitivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitVisibility("password dot", setting.findViewById(R.id.img_need_modify_pwd), View.VISIBLE);
    }

    /** The default seed with its one version replaced. */
    private static void version(int peCode, int peTip, int peForce) {
        // Replaces the seed's versions array with a single version 2.0 built from the arguments;
        // for example, version(2, 1, 0) gives peCode 2, peTip 1 and peForce 0. The regex runs from
        // "versions":[ to the first ], so it assumes the array holds no nested brackets.
        TestApp.useServer(StandInServer.defaultSeed().replaceAll("\"versions\":\\[[^\\]]*\\]",
                "\"versions\":[{\"id\":2,\"peName\":\"2.0\",\"peCode\":" + peCode + ",\"peFile\":\"file/valtatix-2.0.apk\",\"peForce\":"
                        + peForce + ",\"peDesc\":\"\",\"peTip\":" + peTip + "}]"));
    }

    private MainActivity main;

    /** Starts MainActivity and answers the update prompt it shows, or null when none shows. */
    private Dialog startMain() {
        // Resetting ensures getLatestDialog can only return a dialog this start showed.
        ShadowDialog.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the unread count is asked after the version, so its answer means the version's is near
        Wait.until("the red point", () -> main.findViewById(R.id.img_red_point).getVisibility() == View.VISIBLE);
        // Another half second of real time is idled so that a version answer arriving just after
        // the unread one can still show its dialog.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as none.
        return d == null || !d.isShowing() ? null : d;
    }

    @Test
    public void newerVersionAsksAndOpensItsFile() {
        version(2, 1, 0);
        Dialog d = startMain();
        // The dialog's ids come from the frame library's layout, not the app's R.
        assertEquals("发现新版本，是否更新？", ((TextView) d.findViewById(com.frame.sdk.R.id.tv_dlg_tip)).getText().toString());
        d.findViewById(com.frame.sdk.R.id.tv_dlg_left).performClick();
        // The left button opens the version's file under the server's base URL for viewing, and
        // the app stays open.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(TestApp.server.baseUrl() + "file/valtatix-2.0.apk", view.getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateBranches() {
        // the seed's version is the installed one: nothing said
        assertNull(startMain());
        assertNull(ShadowToast.getLatestToast());
        // newer but not to be told
        version(2, 0, 1);
        // With peTip 0 no prompt shows, even when peForce is 1.
        assertNull(startMain());
        // newer, not forced: cancel keeps the app
        version(2, 1, 0);
        // Here the right button only dismisses the prompt.
        startMain().findViewById(com.frame.sdk.R.id.tv_dlg_right).performClick();
        assertFalse(main.isFinishing());
        // forced: either button closes
        version(2, 1, 1);
        startMain().findViewById(com.frame.sdk.R.id.tv_dlg_left).performClick();
        assertTrue(main.isFinishing());
        // startMain replaces main, so each check reads the activity that was just started.
        startMain().findViewById(com.frame.sdk.R.id.tv_dlg_right).performClick();
        assertTrue(main.isFinishing());
    }
}
