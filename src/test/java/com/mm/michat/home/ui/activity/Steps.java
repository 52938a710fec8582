package com.mm.michat.home.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Wait;

import org.robolectric.RuntimeEnvironment;

/** Steps the profile, card, label and settings tests share. */
public class Steps {

    /** The backend's record of a user (profile, labels, follows, statuses). */
    public static JsonObject backendUser(Peer user) {
        return new JsonParser().parse(AppTestRunner.server().userJson(user.userid)).getAsJsonObject();
    }

    /** The next screen the app starts. */
    public static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A tap; ButterKnife's listener takes the next one after a looper turn. */
    public static void tap(View view) {
        view.performClick();
        Wait.idle(30);
    }
}
