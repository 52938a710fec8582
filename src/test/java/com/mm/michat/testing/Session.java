/*
 * Signs the app in as a newly registered Peer. It stores the credentials in UserSession, waits out
 * any IM login still running, asks ImLoginManager to log in, and waits up to ten seconds for
 * MiChatApplication to report success.
 */
package com.mm.michat.testing;

import com.mm.michat.app.MiChatApplication;

import unnamed.ImLoginManager;
import unnamed.UserSession;

/** The app signed in as a fresh user, the way a login stores the session and logs into the IM. */
public class Session {

    public static Peer signIn(String sex) {
        Peer me = Peer.register(sex);
        UserSession.setUserid(me.userid);
        UserSession.setUsersig(me.usersig);
        UserSession.setPassword(me.pwd);
        UserSession.setSex(sex);
        UserSession.saveIfLoggedIn();
        // a login of an earlier test may still be running: wait it out, then log in as this user
        Wait.until(() -> !MiChatApplication.isLoggingInIM);
        // Cleared before the request so the next wait sees this login's result, not a true left
        // over from an earlier test.
        MiChatApplication.isLoginOk = false;
        ImLoginManager.getInstance().requestLogin();
        Wait.until(() -> MiChatApplication.isLoginOk);
        return me;
    }
}
