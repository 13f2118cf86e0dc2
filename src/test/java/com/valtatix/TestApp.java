package com.valtatix;

import com.frame.sdk.http.UrlString;
import com.valtatix.app.AppApplication;

import standin.server.StandInServer;

/**
 * The app's own Application, started against a fresh stand-in server on a free loopback port.
 */
public class TestApp extends AppApplication {
    public static StandInServer server;

    @Override
    public void onCreate() {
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
