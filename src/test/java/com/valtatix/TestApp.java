package com.valtatix;

import com.frame.sdk.http.UrlString;
import com.frame.sdk.util.ScreenUtil;
import com.valtatix.app.AppApplication;

import java.lang.reflect.Field;

import standin.server.StandInServer;

/**
 * The app's own Application, started against a fresh stand-in server on a free loopback port.
 * Each test starts as a new process would: the last click time ScreenUtil keeps is cleared too.
 */
public class TestApp extends AppApplication {
    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            Field lastClick = ScreenUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        useServer(StandInServer.defaultSeed());
        super.onCreate();
    }

    /** Replaces the server with a fresh one holding seed, and points the app at it. */
    public static StandInServer useServer(String seed) {
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start(0, seed);
        System.setProperty(UrlString.SERVER_SETTING, server.baseUrl());
        return server;
    }
}
