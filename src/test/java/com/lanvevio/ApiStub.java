package com.lanvevio;

import server.ApiServer;

/**
 * Starts the API stand-in (stubs/server) once per test JVM. Robolectric loads test classes once per
 * sandbox, so the "started" mark is kept where every sandbox sees it: in the system properties.
 */
public final class ApiStub {
    private ApiStub() {
    }

    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperty("stub.started") == null) {
            ApiServer.start();
            System.setProperty("stub.started", "true");
        }
    }
}
