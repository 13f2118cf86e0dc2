package com.valtatix;

import com.frame.sdk.http.UrlString;
import com.frame.sdk.util.ScreenUtil;
import com.valtatix.app.AppApplication;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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

    /** Points the app at a server that answers every request with body; the caller stops it. */
    public static HttpServer useServerAnswering(String body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        System.setProperty(UrlString.SERVER_SETTING, "http://127.0.0.1:" + s.getAddress().getPort() + "/");
        return s;
    }
}
