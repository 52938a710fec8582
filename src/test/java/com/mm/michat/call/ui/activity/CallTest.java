package com.mm.michat.call.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.ui.widget.CallVideoBottomView;
import com.mm.michat.call.ui.widget.CallAudioBottomView;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.tencent.ilivesdk.view.AVRootView;

import unnamed.CallLauncher;
import unnamed.SharedPrefs;

import unnamed.UrlRouter;

/** The calls (C1-C9), the other user answering through the backend relay. */
@RunWith(AppTestRunner.class)
public class CallTest {
    private Peer me;
    private ServiceController<IMEventService> imService;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        if (imService != null) {
            imService.destroy();
        }
    }

    /** Signed in, with the IM service the app starts after login (it holds the call SDK's listeners and the message dispatch). */
    private void signIn(String sex) {
        me = Session.signIn(sex);
        imService = Robolectric.buildService(IMEventService.class).create();
    }

    /** C1: in://voice -> pre-call check -> voice screen dials -> the peer accepts -> duration -> the max call time ends it. */
    @Test
    public void outgoingVoiceCall() {
        signIn("1");
        Peer callee = online("2");
        UrlRouter.handleUrl("in://voice?userid=" + callee.userid, host());
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        assertEquals("正在接通中，请耐心等待...", text(screen, R.id.tv_call_state));

        JsonObject invite = next(callee, "invite");
        assertEquals(1, invite.get("callType").getAsInt());
        callee.send(me.userid, "call", signal("accept", invite));
        Wait.until(() -> screen.isCalling);
        idleFor(3500);
        assertEquals("通话时长:00:03", text(screen, R.id.tv_call_state));
        // the backend's max_call_time (1800 s) ends it
        idleFor(1800 * 1000);
        assertTrue(screen.isFinishing());
        next(callee, "end");
    }

    /** C1 pre-call check: the backend's refusals are shown and no call screen opens. */
    @Test
    public void preCallCheckRefusals() {
        signIn("1");
        Activity host = host();
        Peer offline = Peer.register("2");
        UrlRouter.handleUrl("in://voice?userid=" + offline.userid, host);
        Wait.until(() -> "对方不在线，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        UrlRouter.handleUrl("in://video?userid=" + me.userid, host);
        Wait.until(() -> "不能和自己视频通话".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** C1: when the IM never logs in, the dialling screen gives up with a dialog; OK closes it and reports code 1. */
    @Test
    public void dialWithoutImLoginTimesOut() {
        me = Session.signIn("1");
        Peer callee = online("2");
        MiChatApplication.isLoginOk = false; // the IM login is lost and nothing logs in again
        CallLauncher.startAudioCall(RuntimeEnvironment.getApplication(), callee.userid, "", 600, "");
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        screen.count_waitLoginIMTimeout = 1; // the last of the 8 one-second checks
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络异常，请稍后再拨!", ((TextView) dialog.findViewById(R.id.call_tip_message)).getText().toString());
        dialog.findViewById(R.id.call_tip_confirm).performClick();
        assertTrue(screen.isFinishing());
        Wait.until(() -> AppTestRunner.server().reportsJson().contains("主叫未登录问题挂断"));
        MiChatApplication.isLoginOk = true;
    }

    /** C2: in://video -> video screen with the stored beauty values -> the peer accepts -> both videos shown -> hang up. */
    @Test
    public void outgoingVideoCall() {
        signIn("2");
        new SharedPrefs("defaultsetting").put("beauty", 60);
        new SharedPrefs("defaultsetting").put("whiten", 30);
        Peer callee = online("1");
        UrlRouter.handleUrl("in://video?userid=" + callee.userid, host());
        CallVideoActivity screen = (CallVideoActivity) open(CallVideoActivity.class);
        assertEquals("正在接通中，请耐心等待...", text(screen, R.id.tv_top_call_status));
        CallVideoBottomView bottom = (CallVideoBottomView) screen.findViewById(R.id.callVideoBottomView);
        assertEquals(60, bottom.beautySeekBar.getProgress());
        assertEquals(30, bottom.whiteningSeekBar.getProgress());

        JsonObject invite = next(callee, "invite");
        assertEquals(2, invite.get("callType").getAsInt());
        idleFor(2000); // the video view is set up
        callee.send(me.userid, "call", signal("accept", invite));
        Wait.until(() -> screen.callConnected);
        AVRootView av = (AVRootView) screen.findViewById(R.id.av_root_view);
        Set<String> shown = new HashSet<>(Arrays.asList(av.getViewByIndex(0).getIdentifier(), av.getViewByIndex(1).getIdentifier()));
        assertEquals(new HashSet<>(Arrays.asList(me.userid, callee.userid)), shown);

        idleFor(2500); // taps within 2 s of the connection are ignored
        bottom.hangupView.performClick();
        assertTrue(screen.isFinishing());
        next(callee, "end");
    }

    private Peer online(String sex) {
        Peer p = Peer.register(sex);
        p.poll("call");
        return p;
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    // ---- helpers

    private static String signal(String cmd, JsonObject of) {
        JsonObject s = new JsonObject();
        s.addProperty("cmd", cmd);
        s.addProperty("callId", of.get("callId").getAsInt());
        return s.toString();
    }

    /** Waits for the next call signal with this cmd in the peer's inbox (earlier ones are dropped). */
    private static JsonObject next(Peer peer, String cmd) {
        final JsonObject[] found = new JsonObject[1];
        Wait.until(() -> {
            JsonArray got = peer.poll("call");
            for (int i = 0; i < got.size() && found[0] == null; i++) {
                JsonObject body = new JsonParser().parse(got.get(i).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
                if (cmd.equals(body.get("cmd").getAsString())) {
                    found[0] = body;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Activity open(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        Wait.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
