/*
 * Runs AppApi requests against the test server and checks what reaches each HttpTaskListener.
 * Every request gets a fresh Answer that records either the success data or the error code and
 * message, then sets done. call waits on Wait.until for one answer, while send fires a request and
 * returns, so many can be in flight together. The broad test logs in first and stores the user,
 * then compares its named requests with AppApi's public instance methods by reflection. The other
 * tests cover transport failures, getClose paging and server refusals.
 */
package com.valtatix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.http.UrlString;
import com.frame.sdk.util.JSONUtil;
import com.sun.net.httpserver.HttpServer;
import com.valtatix.TestApp;
import com.valtatix.Wait;
import com.valtatix.model.User;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android parts used here, such as Location and the application's cache
 * directory.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final AppApi api = AppApi.getInstance();

    /** What one listener got. */
    private static class Answer implements HttpTaskListener {
        /**
         * Set last in both callbacks; the tests treat it as the only sign that an answer arrived.
         */
        boolean done;
        Object data;
        /**
         * Stays 0 after onSuccess, so code == 0 is how the error summary tells a success from a
         * failure.
         */
        int code;
        String msg;

        @Override
        public void onSuccess(Object resMsg) {
            data = resMsg;
            done = true;
        }

        @Override
        public void onError(int errCode, String errMsg) {
            code = errCode;
            msg = errMsg;
            done = true;
        }
    }

    /**
     * Sends one request with a fresh Answer, waits until either callback has run, then returns
     * whatever that callback recorded.
     */
    private static Answer call(Consumer<HttpTaskListener> request) {
        Answer a = new Answer();
        request.accept(a);
        Wait.until("an answer", () -> a.done);
        return a;
    }

    /**
     * Puts the Answer in the map before sending, so even a callback that runs at once lands in a
     * stored Answer; it does not wait. The name must be the AppApi method's name, because the
     * map's keys are later compared with those method names.
     */
    private static void send(Map<String, Answer> all, String name, Consumer<HttpTaskListener> request) {
        Answer a = new Answer();
        all.put(name, a);
        request.accept(a);
    }

    /**
     * Joins code and message so that a mismatch in either shows both in the failure text.
     */
    private static void assertError(int code, String msg, Answer a) {
        assertEquals(code + " " + msg, a.code + " " + a.msg);
    }

    /**
     * Writes the PNG bytes to head.png in the app's cache directory, replacing any earlier copy,
     * and returns its path for the upload calls.
     */
    private static String image() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Files.write(f.toPath(), PNG);
        return f.getPath();
    }

    /** The clothes ids of a getClose answer, or the error. */
    private static String closeIds(Answer a) throws Exception {
        // Anything but a JSONArray, including an error answer whose data is still null, becomes
        // "code msg", so the assertion text shows the refusal, as in the page 0 case.
        if (!(a.data instanceof JSONArray)) return a.code + " " + a.msg;
        List<Integer> ids = new ArrayList<>();
        // Keeps the server's order of peCloseid values, which the paging assertions compare as a
        // list string such as "[21, 22]".
        for (int k = 0; k < ((JSONArray) a.data).length(); k++) ids.add(((JSONArray) a.data).getJSONObject(k).getInt("peCloseid"));
        return ids.toString();
    }

    @Test
    public void everyCallComesBackToItsListener() throws Exception {
        Map<String, Answer> all = new TreeMap<>();
        // Login is awaited first because its data becomes the stored user; without a stored user,
        // getUser is refused with code 2, as the refusals test shows.
        all.put("login", call(l -> api.login(l, "13800000000", "123456")));
        AppApplication.setUser(JSONUtil.getObjFromJson(all.get("login").data.toString(), User.class));
        String img = image();
        Location here = new Location("gps");
        here.setLongitude(121.47);
        here.setLatitude(31.23);
        // From here each request is fired without waiting, so they overlap and each must still
        // reach its own Answer.
        send(all, "init", api::init);
        send(all, "setPosition", l -> api.setPosition(l, here));
        send(all, "setRegistrationId", l -> api.setRegistrationId(l, "reg-1"));
        send(all, "getUser", api::getUser);
        send(all, "loginByPlatform", l -> api.loginByPlatform(l, "Wechat_1", "Wechat"));
        send(all, "register", l -> api.register(l, "13900000001", "123456"));
        send(all, "resetPassword", l -> api.resetPassword(l, "13800000000", "123456"));
        send(all, "modifyUserImg", l -> api.modifyUserImg(l, img));
        send(all, "setUserInfo", l -> api.setUserInfo(l, img, "小雨", "女"));
        send(all, "modifyUserBirth", l -> api.modifyUserBirth(l, "801936000000"));
        send(all, "modifyUserPhone", l -> api.modifyUserPhone(l, "13800000000"));
        send(all, "modifyUserName", l -> api.modifyUserName(l, "小雨"));
        send(all, "feedback", l -> api.feedback(l, "很好用"));
        send(all, "getNoReadInform", api::getNoReadInform);
        send(all, "getScene", api::getScene);
        send(all, "getType", api::getType);
        send(all, "getStyle", api::getStyle);
        send(all, "getClose", l -> api.getClose(l, 1, 10));
        send(all, "getCloseDetail", l -> api.getCloseDetail(l, 1));
        send(all, "isCollect", l -> api.isCollect(l, 1));
        send(all, "buyClose", l -> api.buyClose(l, 1));
        send(all, "buyCloseSuccess", l -> api.buyCloseSuccess(l, 1));
        send(all, "collectClose", l -> api.collectClose(l, 2, 1));
        send(all, "getFirstStyle", api::getFirstStyle);
        send(all, "setStyleAttr", l -> api.setStyleAttr(l, Arrays.asList(1, 3)));
        send(all, "getBrand", l -> api.getBrand(l, Arrays.asList(1, 3)));
        send(all, "setBrand", l -> api.setBrand(l, Arrays.asList(1, 5)));
        send(all, "getCollectClose", api::getCollectClose);
        send(all, "getSearchClose", l -> api.getSearchClose(l, "衬衫", 1, 10));
        send(all, "deleteSelloutClose", api::deleteSelloutClose);
        send(all, "deleteCollect", l -> api.deleteCollect(l, Arrays.asList(3)));
        send(all, "readInform", l -> api.readInform(l, 1));
        send(all, "getInform", api::getInform);
        send(all, "getVersion", l -> api.getVersion(l, 1));
        send(all, "report", l -> api.report(l, 1, "质量问题"));
        send(all, "getComment", l -> api.getComment(l, 1));
        send(all, "comment", l -> api.comment(l, 1, "好看"));
        send(all, "getTopicList", api::getTopicList);
        send(all, "getTopicPage", l -> api.getTopicPage(l, 1));
        send(all, "getTopicClose", l -> api.getTopicClose(l, 1));
        send(all, "getUserCollectTopic", api::getUserCollectTopic);
        send(all, "collectTopicPIc", l -> api.collectTopicPIc(l, 11, 1));
        send(all, "isCollectTopicPIc", l -> api.isCollectTopicPIc(l, 11));
        send(all, "shareTopic", l -> api.shareTopic(l, 11, "Wechat"));
        send(all, "getCommentTopic", l -> api.getCommentTopic(l, 11));
        send(all, "commentTopicPic", l -> api.commentTopicPic(l, 11, "好看"));
        send(all, "isNeedUpdatePwd", api::isNeedUpdatePwd);
        send(all, "getStyleAttr", api::getStyleAttr);
        TreeSet<String> methods = new TreeSet<>();
        // Names go into a set, so overloads count once; a new public instance method on AppApi
        // fails the comparison until a matching send is added.
        for (Method m : AppApi.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) methods.add(m.getName());
        }
        assertEquals(methods, all.keySet());
        Wait.until("every answer", () -> all.values().stream().allMatch(a -> a.done));
        StringBuilder errors = new StringBuilder();
        // Lists each failure as "name: code msg; " so that one assertion reports every failing
        // call at once.
        all.forEach((name, a) -> errors.append(a.code == 0 ? "" : name + ": " + a.code + " " + a.msg + "; "));
        assertEquals("", errors.toString());
        // the uploads arrive whole: the stored picture is the file sent
        assertArrayEquals(PNG, new URL((String) all.get("modifyUserImg").data).openStream().readAllBytes());
        // setUserInfo answers with the updated user object; its name and sex must be the ones
        // sent, and its img must download as the same PNG.
        JSONObject user = (JSONObject) all.get("setUserInfo").data;
        assertEquals("小雨 女", user.getString("name") + " " + user.getString("sex"));
        assertArrayEquals(PNG, new URL(user.getString("img")).openStream().readAllBytes());
    }

    @Test
    public void serverAwayNullAndEmptyAnswersReachOnError() throws Exception {
        // The base server setting is saved before the answering servers start, so it can be put
        // back later.
        String img = image(), base = System.getProperty(UrlString.SERVER_SETTING);
        // A server whose body is null gives 3550 on both a plain request and a file upload.
        HttpServer nul = TestApp.useServerAnswering("null");
        try {
            assertEquals(3550, call(api::getScene).code);
            assertEquals(3550, call(l -> api.modifyUserImg(l, img)).code);
        } finally {
            nul.stop(0);
        }
        // An empty body gives 3549 instead; setUserInfo is sent here with a null image.
        HttpServer empty = TestApp.useServerAnswering("");
        try {
            assertEquals(3549, call(api::getType).code);
            assertEquals(3549, call(l -> api.setUserInfo(l, null, "小雨", "女")).code);
        } finally {
            empty.stop(0);
        }
        // With the main test server stopped and the saved setting put back, requests reach no
        // server, and both kinds of request give 3551.
        TestApp.server.stop();
        System.setProperty(UrlString.SERVER_SETTING, base);
        assertEquals(3551, call(api::getScene).code);
        assertEquals(3551, call(l -> api.modifyUserImg(l, img)).code);
    }

    @Test
    public void getClosePagesAndLeavesOutMinus100() throws Exception {
        // With 22 clothes and 10 to a page, page 3 holds ids 21 and 22, and page 4 is empty.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", closeIds(call(l -> api.getClose(l, 1, 10))));
        assertEquals("[21, 22]", closeIds(call(l -> api.getClose(l, 3, 10))));
        assertEquals("[]", closeIds(call(l -> api.getClose(l, 4, 10))));
        // -100 leaves the parameter out: page 1, 10 a page
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", closeIds(call(l -> api.getClose(l, -100, -100))));
        // Page 2 with the size left out uses the default of 10, which gives ids 11 to 20.
        assertEquals("[11, 12, 13, 14, 15, 16, 17, 18, 19, 20]", closeIds(call(l -> api.getClose(l, 2, -100))));
        assertEquals("[1, 2, 3, 4]", closeIds(call(l -> api.getClose(l, -100, 4))));
        // any other value is sent as is
        assertEquals("3 参数错误 pageNumber", closeIds(call(l -> api.getClose(l, 0, 10))));
    }

    @Test
    public void refusalsReachOnErrorWithTheServersMessage() {
        // Each refusal reaches onError with the server's own code and message.
        assertError(1, "密码错误", call(l -> api.login(l, "13800000000", "654321")));
        assertError(1, "手机号已注册", call(l -> api.register(l, "13800000000", "123456")));
        assertError(1, "手机号未注册", call(l -> api.resetPassword(l, "13900000000", "123456")));
        assertError(1, "衣服不存在", call(l -> api.getCloseDetail(l, 99)));
        // No user has been stored in this test yet, so the session check refuses with code 2.
        assertError(2, "请先登录", call(api::getUser));
        // a token replaced by a later login is unknown to the server
        AppApplication.setUser(JSONUtil.getObjFromJson(call(l -> api.login(l, "13800000000", "123456")).data.toString(), User.class));
        // This second login is not stored, so the stored token is the earlier one, which the
        // server no longer knows.
        call(l -> api.login(l, "13800000000", "123456"));
        assertError(2, "登录过期，请重新登录", call(api::getUser));
    }
}
