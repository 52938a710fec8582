package com.mm.michat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.michat.R;
import com.mm.michat.app.ui.activity.SplashActivity;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.login.ui.activity.LoginActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/** S1 app start and S4 quick register, from the launcher. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Intent next() {
        final Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        return started[0];
    }

    /** S1: a fresh install starts the splash, which routes a user without session to the login screen. */
    @Test
    public void freshStartRoutesToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** S4: quick register picks a sex in the dialog, registers at the backend and opens the main screen. */
    @Test
    public void quickRegisterOpensTheMainScreen() {
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_quicklogin).performClick();
        Wait.until(() -> dialog(login) != null);
        View dialog = dialog(login).getView();
        dialog.findViewById(R.id.rl_man).performClick();
        // ButterKnife's click listener takes one tap per looper turn, as a finger does
        Wait.idle(50);
        dialog.findViewById(R.id.rb_commit).performClick();
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        assertTrue(!UserSession.getUserid().isEmpty());
        assertEquals("1", UserSession.getSex());
        Wait.until(() -> MiChatApplication.isLoginOk);
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
