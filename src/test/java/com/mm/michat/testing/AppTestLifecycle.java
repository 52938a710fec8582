/*
 * Before every test in the sandbox, and after Robolectric's default per-test setup, turns
 * ButterKnife's static click-debounce flag back on through reflection.
 */
package com.mm.michat.testing;

import org.robolectric.DefaultTestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Per test, inside the sandbox: ButterKnife's click debounce is re-enabled by a runnable on the main
 * looper; a test that ends before that runnable ran would leave every later tap ignored.
 */
public class AppTestLifecycle extends DefaultTestLifecycle {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        try {
            // Passing null to setBoolean works only because "enabled" is static; a missing class
            // or field fails the test's setup with IllegalStateException.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
