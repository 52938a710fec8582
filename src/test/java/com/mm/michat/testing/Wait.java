/*
 * Checks a condition while draining the Robolectric main looper every 20 ms of real time, so work
 * that background threads post to the main thread gets run. until fails with AssertionError once
 * its bound passes, startedScreens drains the activities the app has started, and idle just pumps
 * the looper for a fixed time.
 */
package com.mm.michat.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run while the backend and the stand-ins' threads answer, with a bound. */
public class Wait {

    public static void until(BooleanSupplier done) {
        until(done, 10000);
    }

    public static void until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper is drained before each check, so a result posted to the main thread
            // counts in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so even a zero timeout gets one
            // check.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the app to start activities and returns the class names of all started so far. */
    public static java.util.List<String> startedScreens() {
        java.util.List<String> names = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // At least one started activity must appear within 15 seconds, or the call fails.
        until(() -> app.peekNextStartedActivity() != null, 15000);
        // getNextStartedActivity removes each intent it returns, so a later call returns only
        // activities started after this one.
        for (android.content.Intent i; (i = app.getNextStartedActivity()) != null; ) {
            // An intent with no component is recorded by its toString.
            names.add(i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName());
        }
        return names;
    }

    /** Runs the main looper for a while of real time (for work that has no visible end). */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
