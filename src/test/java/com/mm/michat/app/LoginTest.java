/*
 * Robolectric tests of the sign-in flows against the test backend. Each flow is a tap on a sign-in
 * row, an alert dialog from the sign-in app answered by answerSignIn, WeChat's answer through
 * WXEntryActivity, and the sex chosen by chooseSex or ChooseSexActivity. The tests then check the
 * account the server stored, UserSession and the IM login. The IM tests call ImLoginManager
 * directly with an outdated signature and record LoginEvent outcomes. Apps are marked installed
 * with StartTest.install, and each test settles the IM login first and closes its screens
 * afterwards.
 */
package com.mm.michat.app;

import static com.mm.michat.app.StartTest.dialog;
import static com.mm.michat.app.StartTest.imLoggedIn;
import static com.mm.michat.app.StartTest.install;
import static com.mm.michat.app.StartTest.next;
import static com.mm.michat.app.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.login.ui.activity.ChooseSexActivity;
import com.mm.michat.login.ui.activity.LoginActivity;
import com.mm.michat.login.ui.dialog.ChooseSexDialog;
import com.mm.michat.login.ui.fragment.LoadingDialog;
import com.mm.michat.personal.ui.activity.VideoHeadRecordActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Wait;
import com.mm.michat.wxapi.WXEntryActivity;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImLoginManager;
import unnamed.LoginEvent;
import unnamed.UserSession;

/** S5-S8 and the loading dialog of S14: WeChat and QQ sign-in, the sex screen's answer, the IM login. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Before
    public void settle() {
        StartTest.settleImLogin();
    }

    @After
    public void closeAll() {
        StartTest.closeOpened();
    }

    static JsonObject account(String userid) {
        // Reads the stored user straight from the test server as JSON, so assertions see what the
        // server registered, not the app's own copy.
        return new JsonParser().parse(AppTestRunner.server().userJson(userid)).getAsJsonObject();
    }

    /** Answers the sign-in app's question (WeChat's or QQ's stand-in) with its button. */
    static void answerSignIn(String message, int button) {
        // The latest alert dialog may belong to an earlier step, so the wait also requires it to
        // be showing and its message to contain the given text.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(message));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Picks the sex in the sex dialog and commits, as a user taps. */
    static void chooseSex(LoginActivity login, int row) {
        Wait.until(() -> dialog(login) instanceof ChooseSexDialog);
        View view = dialog(login).getView();
        view.findViewById(row).performClick();
        // The idle lets the row's selection settle before rb_commit is tapped.
        Wait.idle(50);
        view.findViewById(R.id.rb_commit).performClick();
    }

    /** WeChat answers through its entry screen, which the app declares. */
    static void weChatAnswers() {
        // The next started intent must be WXEntryActivity; opening it with that intent drives the
        // rest of the sign-in.
        Intent entry = next();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        open(WXEntryActivity.class, entry);
    }

    /**
     * S5 (and S14's loading dialog): WeChat sign-in needs WeChat; its code becomes a token and the
     * user's WeChat profile, the sex dialog asks, and the account is registered and signed in. A
     * blocked account gets the server's message (612) with 联系客服.
     */
    @Test
    public void weChatSignIn() {
        ActivityController<LoginActivity> controller = open(LoginActivity.class, null);
        LoginActivity login = controller.get();
        login.findViewById(R.id.rl_wxlogin).performClick();
        // Without WeChat installed the tap ends in this toast.
        assertEquals("本机未安装微信应用", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        login.findViewById(R.id.rl_wxlogin).performClick();
        Wait.until(() -> dialog(login) instanceof LoadingDialog);
        Dialog loading = dialog(login).getDialog();
        // A full back press, down then up, must leave the loading dialog showing.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(loading.isShowing());
        answerSignIn("微信身份", DialogInterface.BUTTON_POSITIVE);
        weChatAnswers();
        chooseSex(login, R.id.rl_lady);
        assertFalse(loading.isShowing());
        // a lady without her profile: the main screen with her first step on top
        assertTrue(Wait.startedScreens().contains(VideoHeadRecordActivity.class.getName()));
        String userid = UserSession.getUserid();
        assertEquals("wx", account(userid).get("type").getAsString());
        assertTrue(account(userid).get("nickname").getAsString().startsWith("微信用户"));
        // The IM login runs after the sign-in, so it is waited for rather than asserted at once.
        Wait.until(() -> imLoggedIn(userid));
        controller.destroy();

        // The same WeChat identity now signs in to a blocked account: the refusal is a
        // support-library AlertDialog with the server's text and a 联系客服 positive button.
        AppTestRunner.server().blockUser(userid, "该账号已被封禁，请联系客服");
        try {
            LoginActivity again = open(LoginActivity.class, null).get();
            again.findViewById(R.id.rl_wxlogin).performClick();
            answerSignIn("微信身份", DialogInterface.BUTTON_POSITIVE);
            weChatAnswers();
            chooseSex(again, R.id.rl_lady);
            // The wait is on the dialog's type because the loading and sign-in dialogs came before
            // it.
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
            Dialog refused = ShadowDialog.getLatestDialog();
            assertEquals("该账号已被封禁，请联系客服", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
            assertEquals("联系客服", ((android.support.v7.app.AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        } finally {
            AppTestRunner.server().blockUser(userid, "");
        }
    }

    /** S6: QQ sign-in needs QQ; a cancel is told; allowed, the QQ profile registers the account. */
    @Test
    public void qqSignIn() {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.rl_qqlogin).performClick();
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        login.findViewById(R.id.rl_qqlogin).performClick();
        // The negative button cancels: a 取消绑定 toast follows and no dialog is left over the login
        // screen.
        answerSignIn("QQ身份", DialogInterface.BUTTON_NEGATIVE);
        Wait.until(() -> "取消绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog(login));

        login.findViewById(R.id.rl_qqlogin).performClick();
        answerSignIn("QQ身份", DialogInterface.BUTTON_POSITIVE);
        chooseSex(login, R.id.rl_man);
        // With rl_man chosen the flow goes to HomeActivity, where the lady in weChatSignIn got
        // VideoHeadRecordActivity.
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        String userid = UserSession.getUserid();
        assertEquals("qq", account(userid).get("type").getAsString());
        assertTrue(account(userid).get("nickname").getAsString().startsWith("QQ用户"));
        Wait.until(() -> imLoggedIn(userid));
    }

    /**
     * S7: when the login screen is covered by the sign-in app, the sex is asked by ChooseSexActivity,
     * whose result (REQUEST_CHOOSE_SEX) the login screen registers with.
     */
    @Test
    public void sexScreenAnswersTheLoginScreen() {
        install("com.tencent.mm");
        ActivityController<LoginActivity> controller = open(LoginActivity.class, null);
        controller.get().findViewById(R.id.rl_wxlogin).performClick();
        answerSignIn("微信身份", DialogInterface.BUTTON_POSITIVE);
        // Pausing and stopping the login screen before WeChat answers is what makes the app start
        // ChooseSexActivity instead of showing the dialog.
        controller.pause().stop();
        weChatAnswers();
        Intent ask = next();
        assertEquals(ChooseSexActivity.class.getName(), ask.getComponent().getClassName());
        ChooseSexActivity screen = open(ChooseSexActivity.class, ask).get();
        // Committing with no sex chosen only shows a toast and keeps the screen open.
        screen.findViewById(R.id.rb_commit).performClick();
        assertEquals("请选择您的用户性别", ShadowToast.getTextOfLatestToast());
        Wait.idle(50);
        screen.findViewById(R.id.rl_man).performClick();
        Wait.idle(50);
        screen.findViewById(R.id.rb_commit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's result is handed to the login screen by hand with the request intent ask;
        // the login screen then resumes and goes on to HomeActivity.
        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        controller.start().resume();
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        String userid = UserSession.getUserid();
        assertEquals("wx", account(userid).get("type").getAsString());
        Wait.until(() -> imLoggedIn(userid));
    }

    /**
     * Collects isSuccess of every LoginEvent in arrival order, so a test can check that a failure
     * came before the final success.
     */
    public static class LoginEvents {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(LoginEvent event) {
            seen.add(event.isSuccess());
        }
    }

    /** S8: the IM login with an expired signature fails (70001), takes a new one and retries; logout. */
    @Test
    public void imLoginRenewsAnExpiredSignature() {
        Peer me = Peer.register("2");
        // The server renews the signature after registration, and the test expects the session's
        // usersig to end up as the server's, not me.usersig.
        me.api("/user/newsig", "userid", me.userid);
        StartTest.keep(me, "2", true);
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        try {
            ImLoginManager.getInstance().requestLogin();
            Wait.until(() -> imLoggedIn(me.userid));
        } finally {
            // Unregistered in finally so events from later tests never reach this list.
            EventBus.getDefault().unregister(events);
        }
        // At least one login failed and the last one succeeded; the renewal happened between them.
        assertTrue(events.seen.contains(false));
        assertTrue(events.seen.get(events.seen.size() - 1));
        // The session's signature must now be the server's current one, not the one from
        // registration.
        assertNotEquals(me.usersig, UserSession.getUsersig());
        assertEquals(account(me.userid).get("usersig").getAsString(), UserSession.getUsersig());

        // A one-element array lets the anonymous callback report success to the wait below.
        final boolean[] out = new boolean[1];
        ImLoginManager.getInstance().logoutILive(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                out[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        Wait.until(() -> out[0]);
        assertFalse(ILiveLoginManager.getInstance().isLogin());
    }

    /** S8: over a long session the signature expires again and again; each expiry after a login is renewed. */
    @Test
    public void imLoginRenewsEveryLaterExpiry() {
        Peer me = Peer.register("1");
        StartTest.keep(me, "1", true);
        for (int i = 0; i < 6; i++) {
            // Each of six rounds renews the signature on the server and clears
            // MiChatApplication.isLoginOk, so every requestLogin meets an expired signature after
            // an earlier success.
            me.api("/user/newsig", "userid", me.userid);
            MiChatApplication.isLoginOk = false;
            ImLoginManager.getInstance().requestLogin();
            Wait.until(() -> imLoggedIn(me.userid));
            assertEquals(account(me.userid).get("usersig").getAsString(), UserSession.getUsersig());
        }
    }
}
