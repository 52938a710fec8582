/*
 * Shared start-up helpers and the tests of the launch path: splash routing, first-launch sign-in,
 * stored system parameters, quick register and the unlock dialog. Other test classes import open,
 * next, keep and install statically, so opened is one list for every test in the process, and
 * closeOpened must run after each test. A test usually keeps a peer's account in UserSession,
 * opens the splash or login screen, then reads which screen the app asked for with next or
 * Wait.startedScreens. Network loss is made by swapping RequestBuilder's OkHttp client for one
 * whose interceptor throws, and the original is always put back in a finally block.
 */
package com.mm.michat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.app.ui.activity.SplashActivity;
import com.mm.michat.home.ui.activity.DeblockingAccountDialog;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.login.ui.activity.LoginActivity;
import com.mm.michat.personal.ui.activity.VideoHeadRecordActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Wait;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import unnamed.Events;
import unnamed.RequestBuilder;
import unnamed.SharedPrefs;
import unnamed.UserSession;

/** S1-S4 and S9: the start from the launcher, first-launch auto login, sys params, quick register, unlock. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settleImLogin();
    }

    /**
     * Lets an IM login an earlier test left under way end, then starts from the flags of a fresh
     * process (not logged in), so a late LoginEvent does not reach this test's screens.
     */
    static void settleImLogin() {
        // Three seconds is the cap, so a login that never ends does not hang the run; the flags
        // are forced off afterwards either way.
        long end = System.currentTimeMillis() + 3000;
        while (MiChatApplication.isLoggingInIM && System.currentTimeMillis() < end) {
            Wait.idle(50);
        }
        MiChatApplication.isLoggingInIM = false;
        MiChatApplication.isLoginOk = false;
    }

    /**
     * Static and shared with other test classes through open; every entry is destroyed and removed
     * by closeOpened.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A screen built and shown as its intent starts it; closed after the test (it leaves the event bus). */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, so it is on screen and
        // registered before the test acts.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    @After
    public void closeAll() {
        closeOpened();
    }

    static void closeOpened() {
        // Destroys every screen any test opened, including ones that already finished themselves.
        for (ActivityController<?> controller : opened) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        // Cleared so the next test does not try to destroy these screens again.
        opened.clear();
    }

    static Intent next() {
        // A one-element array holds the result because the lambda cannot assign a local.
        final Intent[] started = new Intent[1];
        // Each call pops one intent off Robolectric's queue of started activities, so successive
        // calls read starts in order; it fails after 15 s if nothing starts.
        Wait.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        return started[0];
    }

    static void install(String pkg) {
        // Registers a package with the shadow package manager so checks for an installed app such
        // as QQ or WeChat find it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The account kept on the device; withSig false is a session whose IM signature was lost. */
    static void keep(Peer peer, String sex, boolean withSig) {
        UserSession.setUserid(peer.userid);
        UserSession.setPassword(peer.pwd);
        // An empty signature stands for a session whose IM signature was lost, the first-launch
        // case that makes the splash sign in again.
        UserSession.setUsersig(withSig ? peer.usersig : "");
        UserSession.setSex(sex);
        // Persists the values set above for the splash to read.
        UserSession.saveIfLoggedIn();
    }

    /** The IM login of userid is done (not one left from another test). */
    static boolean imLoggedIn(String userid) {
        // Also compares the SDK's own user id, so a finished login of another test's user does not
        // count.
        return MiChatApplication.isLoginOk && !MiChatApplication.isLoggingInIM
                && userid.equals(ILiveLoginManager.getInstance().getMyUserId());
    }

    /** The custom dialog on screen once it shows text. */
    static Dialog dialogWith(String text) {
        // Waits up to 15 s; the null checks are needed because the latest dialog may be another
        // one without the message view.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString()), 15000);
        return ShadowDialog.getLatestDialog();
    }

    /** S1: a fresh install starts the splash, which routes a user without session to the login screen. */
    @Test
    public void freshStartRoutesToLogin() {
        // Nothing is kept in UserSession here, so the splash has no session to resume.
        open(SplashActivity.class, null);
        Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * S2: a first launch (no IM signature kept) polls the sys params, then signs in with the kept
     * account: offline it offers to reconnect; "uo" sends to the login screen; -1 shows the server's
     * message with 联系客服.
     */
    @Test
    public void firstLaunchSignsInAgain() {
        // The working client is kept aside so it can be restored.
        OkHttpClient online = RequestBuilder.getClient();
        Peer me = Peer.register("1");
        keep(me, "1", false);
        // Every request now throws an IOException, as an offline device would.
        RequestBuilder.setClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        Dialog offline;
        try {
            open(SplashActivity.class, null);
            offline = dialogWith("无法连接网络，请检查您的网络设置稍后尝试");
        } finally {
            RequestBuilder.setClient(online);
        }
        // With the network back, the positive button retries: the main screen starts and the
        // server's IM signature replaces the empty one kept.
        offline.findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        assertEquals(me.usersig, UserSession.getUsersig());
        Wait.until(() -> imLoggedIn(me.userid));

        Peer bound = Peer.register("2");
        // This user gets a bind mode at the server; the login screen then receives "11" in
        // hasbindmode and the kept sex "2".
        AppTestRunner.server().setBindMode(bound.userid, "10");
        keep(bound, "2", false);
        open(SplashActivity.class, null);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("11", login.getStringExtra("hasbindmode"));
        assertEquals("2", login.getStringExtra("sex"));
        LoginActivity screen = open(LoginActivity.class, login).get();
        // quick register is greyed out and does nothing
        assertFalse(screen.findViewById(R.id.rl_quicklogin).performClick());

        Peer blocked = Peer.register("1");
        AppTestRunner.server().blockUser(blocked.userid, "该账号因违规已被封禁");
        keep(blocked, "1", false);
        // QQ is installed so the dialog's positive button can open an mqqwpa: link to customer
        // service; the splash finishes behind it.
        install("com.tencent.mobileqq");
        SplashActivity splash = open(SplashActivity.class, null).get();
        dialogWith("该账号因违规已被封禁").findViewById(R.id.tv_dialog_positive).performClick();
        Intent service = next();
        assertEquals("mqqwpa", service.getData().getScheme());
        assertTrue(splash.isFinishing());
    }

    /**
     * S1/S3: a returning man goes to the main screen while the sys params are stored for the other
     * screens; a returning woman who has not made her first step is sent to it.
     */
    @Test
    public void returningUserAndSysParams() {
        // A kept IM signature makes this a returning user, not a first launch.
        keep(Peer.register("1"), "1", true);
        open(SplashActivity.class, null);
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        SharedPrefs sys = new SharedPrefs("sys_setting");
        // The boy labels are waited for as a sign that the sys params have been stored; the other
        // keys are then read without waiting.
        Wait.until(() -> !sys.getString(SharedPrefs.KEY_BOY_LABEL, "").isEmpty());
        assertTrue(sys.getString("protocol_url", "").endsWith("/views/clientpage/regiter_protocol.php"));
        assertEquals("wxstandin0001", sys.getString("wxappid", ""));
        assertEquals("1100000001", Events.qqAppId);
        assertEquals("wxstandin0002", Events.wxTixianAppId);
        assertEquals("你好，我现在有点忙，稍后联系你", sys.getString("quickreplymessage", ""));
        assertEquals("看了你的资料，很喜欢", new SharedPrefs("defaultmessage").getString("defaultthree", ""));
        assertEquals("现在不方便接听", new SharedPrefs("refusemessage").getString("refuseone", ""));
        assertEquals("温柔|可爱|性感|知性", sys.getString(SharedPrefs.KEY_GIRL_LABEL, ""));
        assertEquals("阳光|幽默|成熟|稳重", sys.getString(SharedPrefs.KEY_BOY_LABEL, ""));
        assertTrue(MiChatApplication.reportList.contains("广告骚扰"));
        assertEquals("聊币", MiChatApplication.goldName);

        // The same start for a woman ends at the video head recording screen instead of the main
        // screen.
        keep(Peer.register("2"), "2", true);
        open(SplashActivity.class, null);
        assertTrue(Wait.startedScreens().contains(VideoHeadRecordActivity.class.getName()));
    }

    /** S4: quick register picks a sex in the dialog, registers at the backend and opens the main screen. */
    @Test
    public void quickRegisterOpensTheMainScreen() {
        // The login screen opened with no intent, as it is for a user without a session.
        FragmentActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.rl_quicklogin).performClick();
        Wait.until(() -> dialog(login) != null);
        View dialog = dialog(login).getView();
        dialog.findViewById(R.id.rl_man).performClick();
        // ButterKnife's click listener takes one tap per looper turn, as a finger does
        Wait.idle(50);
        dialog.findViewById(R.id.rb_commit).performClick();
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        // A new user id exists only once the backend answered the register.
        assertTrue(!UserSession.getUserid().isEmpty());
        assertEquals("1", UserSession.getSex());
        Wait.until(() -> imLoggedIn(UserSession.getUserid()));
    }

    /**
     * S4 rules: the agreement must be checked and a sex picked; the agreement link opens the stored
     * protocol page; without network the register is told to retry; an invite code reaches the server.
     */
    @Test
    public void quickRegisterChecks() {
        // A stored protocol URL the agreement link must open as it is.
        new SharedPrefs("sys_setting").put("protocol_url", "http://example.org/protocol");
        FragmentActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.rl_quicklogin).performClick();
        Wait.until(() -> dialog(login) != null);
        View dialog = dialog(login).getView();
        dialog.findViewById(R.id.tv_useagreement2).performClick();
        Intent agreement = next();
        assertEquals("http://example.org/protocol", agreement.getStringExtra("URI"));
        Wait.idle(50);
        ((CheckBox) dialog.findViewById(R.id.cb_hint)).setChecked(false);
        dialog.findViewById(R.id.rb_commit).performClick();
        assertEquals("请先确认用户协议", ShadowToast.getTextOfLatestToast());
        Wait.idle(50);
        ((CheckBox) dialog.findViewById(R.id.cb_hint)).setChecked(true);
        // Agreement checked but no sex picked gives the second toast.
        dialog.findViewById(R.id.rb_commit).performClick();
        assertEquals("请选择您的用户性别", ShadowToast.getTextOfLatestToast());
        Wait.idle(50);
        dialog.findViewById(R.id.rl_lady).performClick();
        OkHttpClient online = RequestBuilder.getClient();
        // The register request will fail, and the dialog reports it with a toast.
        RequestBuilder.setClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        try {
            Wait.idle(50);
            dialog.findViewById(R.id.rb_commit).performClick();
            Wait.until(() -> "注册失败,请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RequestBuilder.setClient(online);
        }
        login.findViewById(R.id.rl_quicklogin).performClick();
        // Reopening builds a new dialog; waiting for a different view keeps the test from touching
        // the old one.
        Wait.until(() -> dialog(login) != null && dialog(login).getView() != dialog);
        View again = dialog(login).getView();
        again.findViewById(R.id.rl_lady).performClick();
        Peer inviter = Peer.register("1");
        ((EditText) again.findViewById(R.id.et_invieationcode)).setText(" " + inviter.userid + " ");
        Wait.idle(50);
        again.findViewById(R.id.rb_commit).performClick();
        // Called only to wait until the register has started a screen; its result is not needed.
        Wait.startedScreens();
        assertEquals(inviter.userid, LoginTest.account(UserSession.getUserid()).get("invitedBy").getAsString());
        Wait.until(() -> imLoggedIn(UserSession.getUserid()));
    }

    /** S9: a locked account waits at the splash in the unlock dialog; unlocking resumes the start. */
    @Test
    public void lockedAccountStartsAfterUnlock() {
        Peer me = Peer.register("1");
        keep(me, "1", true);
        // With this flag set, the splash stops at the unlock dialog instead of routing on.
        new SharedPrefs("sys_setting").put(SharedPrefs.KEY_SHOW_DEBLOCK, true);
        FragmentActivity splash = open(SplashActivity.class, null).get();
        Wait.until(() -> dialog(splash) instanceof DeblockingAccountDialog);
        // 300 ms gives the splash time to route; peek leaves the queue as it is and must still
        // find nothing started.
        Wait.idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        dialog(splash).getView().findViewById(R.id.rb_deblock).performClick();
        assertTrue(Wait.startedScreens().contains(HomeActivity.class.getName()));
        // Unlocking clears the flag, so the next start does not ask again.
        assertFalse(new SharedPrefs("sys_setting").getBoolean(SharedPrefs.KEY_SHOW_DEBLOCK, true));
        // the IM login that waited for the unlock is made
        Wait.until(() -> imLoggedIn(me.userid));
    }

    /**
     * Returns the first dialog fragment that has a view, meaning it has been shown; null while
     * none is on screen.
     */
    static DialogFragment dialog(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
