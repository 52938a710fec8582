package com.mm.michat.testing;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/**
 * Robolectric with the backend stand-in: the server starts once per JVM on loopback, outside the
 * sandbox, and michat.host points the app (ServerConfig) and the SDK stand-ins at it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startBackend();
    }

    public static synchronized String startBackend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty("michat.host", server.getHost());
        }
        return System.getProperty("michat.host");
    }
}
