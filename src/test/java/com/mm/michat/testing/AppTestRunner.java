/*
 * Runs tests under Robolectric with one BackendServer per JVM, started by the constructor or by
 * the first server() call, with its host published in the michat.host property. The class-loader
 * configuration keeps this runner and the stub.server package out of the sandbox, so tests and
 * runner share the same static server. Each test also gets AppTestLifecycle.
 */
package com.mm.michat.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.server.BackendServer;

/**
 * Robolectric with the backend stand-in: the server starts once per JVM on loopback, outside the
 * sandbox, and michat.host points the app (ServerConfig) and the SDK stand-ins at it. This class and
 * the server's package are shared with the sandbox, so a test reaches the same server through
 * server().
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startBackend();
    }

    public static synchronized BackendServer server() {
        startBackend();
        return server;
    }

    private static synchronized void startBackend() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, so callers read the chosen address back
                // through getHost.
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            // The property is set only after a successful start; a failed start leaves server
            // null, so the next call tries again.
            System.setProperty("michat.host", server.getHost());
        }
    }

    @Override
    protected Class<? extends org.robolectric.TestLifecycle> getTestLifecycleClass() {
        return AppTestLifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class.getName())
                .doNotAcquirePackage("stub.server")
                .build();
    }
}
