/*
 * Robolectric tests for the frame SDK helpers the app relies on: JSON parsing into models, value
 * and model storage in shared preferences, phone-number checks and two-digit formatting. The tests
 * pin down the contracts callers depend on. Bad JSON gives a null object but an empty list. An
 * unset key reads as null or empty. A model read with nothing stored is an empty object, not null.
 */
package com.frame.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtatix.model.ItemClose;
import com.valtatix.model.User;
import com.valtatix.model.Version;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameUtilTest {
    @Test
    public void jsonUtilFillsModelsAndNeverGivesANullList() {
        // The extra key "other" has no matching field and is ignored without failing the parse.
        Version v = JSONUtil.getObjFromJson("{\"peCode\":2,\"peTip\":1,\"peFile\":\"f\",\"other\":3}", Version.class);
        assertEquals(2, v.peCode);
        assertEquals(1, v.peTip);
        assertEquals("f", v.peFile);
        assertNull(JSONUtil.getObjFromJson("not json {", Version.class));

        // Objects may lack keys: the second object here carries only peCloseid.
        List<ItemClose> list = JSONUtil.getJsonList("[{\"peCloseid\":4,\"peSellout\":1},{\"peCloseid\":9}]", ItemClose.class);
        assertEquals(2, list.size());
        assertEquals(4, list.get(0).peCloseid);
        assertEquals(1, list.get(0).peSellout);
        assertEquals(9, list.get(1).peCloseid);
        assertEquals(0, JSONUtil.getJsonList("[]", ItemClose.class).size());
        // Empty text, literal null, non-JSON, a lone object instead of an array, and a null string
        // all give an empty list rather than null. IndexFragment's addAll relies on this. The
        // input is passed as the assertion message, so a failure names it.
        for (String unreadable : new String[] {"", "null", "not json", "{\"peCloseid\":4}", null}) {
            assertEquals(unreadable, 0, JSONUtil.getJsonList(unreadable, ItemClose.class).size());
        }
    }

    @Test
    public void sharedPreferUtilReadsBackWhatWasWritten() {
        Context context = RuntimeEnvironment.getApplication();
        String unset = SharedPreferUtil.read(context, "NEVER_WRITTEN");
        // A missing key may read as null or as empty, so callers must treat both as unset, as
        // getIsNew does.
        assertTrue(unset == null || unset.isEmpty());
        SharedPreferUtil.write(context, "SHOW_INTRODUCE", 1);
        // An int written under a key reads back as its decimal string.
        assertEquals("1", SharedPreferUtil.read(context, "SHOW_INTRODUCE"));

        User empty = SharedPreferUtil.read(context, User.class);
        assertNotNull(empty);
        assertNull(empty.token);
        User u = new User();
        u.token = "t1";
        u.name = "测试用户";
        u.needUserInfo = 1;
        SharedPreferUtil.write(context, u);
        User back = SharedPreferUtil.read(context, User.class);
        assertEquals("t1", back.token);
        assertEquals("测试用户", back.name);
        assertEquals(1, back.needUserInfo);
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        // A valid number is exactly eleven digits starting with 1. Ten or twelve digits, another
        // first digit, a letter, empty or null all fail.
        assertTrue(StringUtil.isCorrectPhoneNumber("13800000000"));
        assertTrue(StringUtil.isCorrectPhoneNumber("19912345678"));
        for (String bad : new String[] {"1380000000", "138000000000", "23800000000", "1380000000a", "", null}) {
            assertFalse(bad, StringUtil.isCorrectPhoneNumber(bad));
        }
        // get2BitStr pads a single digit with a leading zero and leaves two-digit values as they
        // are.
        assertEquals("07", StringUtil.get2BitStr(7));
        assertEquals("00", StringUtil.get2BitStr(0));
        assertEquals("10", StringUtil.get2BitStr(10));
        assertEquals("25", StringUtil.get2BitStr(25));
    }
}
