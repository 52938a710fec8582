/*
 * Runs the call screens against the backend relay: the signed-in user is the app, and each Peer
 * plays the other phone, sending call signals and IM messages through the relay and polling its
 * inboxes for what the app sent. A test signs in and creates IMEventService, starts a call through
 * UrlRouter or an invite signal, then open waits for the matching started activity and builds it,
 * recording it in screenController and controllers. Time moves with idleFor on the main looper, so
 * the duration, max call time and heartbeat timers run without real waiting; Wait.idle is used
 * only where a guard reads the clock. After each test any call is ended, the service destroyed and
 * every screen destroyed.
 */
package com.mm.michat.call.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.ui.widget.CallAudioBottomView;
import com.mm.michat.call.ui.widget.CallVideoBottomView;
import com.mm.michat.chat.service.CallHeartService;
import com.mm.michat.chat.service.FloatVideoWindowService;
import com.mm.michat.chat.view.ChatGiftAnimation;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.personal.ui.activity.AddIdentityVerifyActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.view.AVRootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppConstants;
import unnamed.CallLauncher;
import unnamed.CallState;
import unnamed.ChatMessageEvent;
import unnamed.MessageCodeResolver;
import unnamed.SharedPrefs;
import unnamed.UrlRouter;
import unnamed.VideoCallManager;

/** The calls (C1-C9), the other user answering through the backend relay. */
@RunWith(AppTestRunner.class)
public class CallTest {
    /**
     * The signed-in user; set by signIn or, in the timeout test, by Session.signIn directly.
     */
    private Peer me;
    /**
     * Created by signIn and destroyed by stop; null when a test skipped signIn.
     */
    private ServiceController<IMEventService> imService;
    /** Every screen a test opened (destroyed after it) and the last one. */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The controller of the screen open built last; tests that destroy it themselves also remove
     * it from controllers so stop does not destroy it twice.
     */
    private ActivityController<? extends Activity> screenController;

    @Before
    public void grant() {
        // Camera and microphone are granted so the call screens do not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        VideoCallManager.getInstance().endCall2(0, false); // a call a failed test left
        if (imService != null) {
            imService.destroy();
        }
        // screens that finished are destroyed, so they hear no later test's events
        for (ActivityController<?> c : controllers) {
            // Screens are stepped through pause and stop before destroy, the normal order of a
            // screen going away.
            c.pause().stop().destroy();
        }
    }

    /** Signed in, with the IM service the app starts after login (it holds the call SDK's listeners and the message dispatch). */
    private void signIn(String sex) {
        MiChatApplication.isLoginOk = false; // an earlier test's login is no login of this user
        me = Session.signIn(sex);
        // The service is only created; creation is what registers its listeners for the call SDK
        // and message dispatch.
        imService = Robolectric.buildService(IMEventService.class).create();
    }

    /** C1: in://voice -> pre-call check -> voice screen dials -> the peer accepts -> duration -> the max call time ends it. */
    @Test
    public void outgoingVoiceCall() {
        signIn("1");
        // The invite carries the stored profile, so the call must wait until it has been fetched
        // and saved after login.
        Wait.until(() -> !new SharedPrefs(AppConstants.SYSTEM_SETTING_KEY).getString(AppConstants.USER_INFO_BY_SEND_CALL_KEY, "").isEmpty());
        // A callee who polls its call inbox and so passes the pre-call check.
        Peer callee = online("2");
        UrlRouter.handleUrl("in://voice?userid=" + callee.userid, host());
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        // The dialling text shows before any answer arrives.
        assertEquals("正在接通中，请耐心等待...", text(screen, R.id.tv_call_state));

        JsonObject invite = next(callee, "invite");
        assertEquals(1, invite.get("callType").getAsInt());
        // the invite carries my profile (stored when it is fetched after login) in the call screens' form, and no more
        JsonObject profile = new JsonParser().parse(invite.get("userInfo").getAsString()).getAsJsonObject();
        // Exactly these six keys: any extra field in the profile fails the check.
        assertEquals(new HashSet<>(Arrays.asList("userid", "nickname", "headpho", "sex", "plutevalue", "charmvalue")), profile.keySet());
        assertEquals(me.userid, profile.get("userid").getAsString());
        assertEquals(me.api("/user/personalinfo", "userid", "").getAsJsonObject("data").get("nickname"), profile.get("nickname"));
        // The accept echoes the invite's callId, which is how the app matches it to this call.
        callee.send(me.userid, "call", signal("accept", invite));
        Wait.until(() -> screen.isCalling);
        // 3.5 s of looper time shows as 00:03 because partial seconds are dropped.
        idleFor(3500);
        assertEquals("通话时长:00:03", text(screen, R.id.tv_call_state));
        // the backend's max_call_time (1800 s) ends it
        idleFor(1800 * 1000);
        assertTrue(screen.isFinishing());
        next(callee, "end");
        // the closed screen leaves no brightness observer behind
        controllers.remove(screenController);
        screenController.pause().stop().destroy();
        assertTrue(shadowOf(screen.getContentResolver()).getContentObservers(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS)).isEmpty());
    }

    /** C1 pre-call check: the backend's refusals (callee offline, oneself, callee in a call, the kind she refuses) are shown and no call screen opens. */
    @Test
    public void preCallCheckRefusals() {
        signIn("1");
        Activity host = host();
        // Registered but never polling, so the backend reports this user offline.
        Peer offline = Peer.register("2");
        UrlRouter.handleUrl("in://voice?userid=" + offline.userid, host);
        Wait.until(() -> "对方不在线，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Calling oneself is refused before anything reaches the backend's call state.
        UrlRouter.handleUrl("in://video?userid=" + me.userid, host);
        Wait.until(() -> "不能和自己视频通话".equals(ShadowToast.getTextOfLatestToast()));
        Peer busy = online("2");
        // A third user's invite puts busy in a call at the backend, so the next check finds the
        // line busy.
        Peer.register("1").send(busy.userid, "call", "{\"cmd\":\"invite\",\"callId\":7501,\"callType\":1}");
        UrlRouter.handleUrl("in://voice?userid=" + busy.userid, host);
        Wait.until(() -> "对方正在通话中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three refusals started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // she refuses video calls (拒接视频通话, a status at the backend): video is refused, voice rings; switched off, video rings
        Peer denying = online("2");
        // Status 1 with type denyvideo sets the refusal at the backend; status 0 below clears it.
        denying.api("/user/status", "userid", denying.userid, "status", "1", "type", "denyvideo");
        UrlRouter.handleUrl("in://video?userid=" + denying.userid, host);
        Wait.until(() -> "对方已设置拒接视频通话".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        UrlRouter.handleUrl("in://voice?userid=" + denying.userid, host);
        CallAudioActivity voice = (CallAudioActivity) open(CallAudioActivity.class);
        next(denying, "invite");
        hangUp(voice, denying);
        denying.api("/user/status", "userid", denying.userid, "status", "0", "type", "denyvideo");
        UrlRouter.handleUrl("in://video?userid=" + denying.userid, host);
        CallVideoActivity video = (CallVideoActivity) open(CallVideoActivity.class);
        // 2 marks a video invite, as 1 marks voice.
        assertEquals(2, next(denying, "invite").get("callType").getAsInt());
        hangUp(video, denying);
    }

    /** C1: when the IM never logs in, the dialling screen gives up with a dialog; OK closes it and reports code 1. */
    @Test
    public void dialWithoutImLoginTimesOut() {
        MiChatApplication.isLoginOk = false; // an earlier test's login is no login of this user
        me = Session.signIn("1");
        // The callee is online, so the only reason left for failing is the missing IM login.
        Peer callee = online("2");
        MiChatApplication.isLoginOk = false; // the IM login is lost and nothing logs in again
        CallLauncher.startAudioCall(RuntimeEnvironment.getApplication(), callee.userid, "", 600, "");
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        screen.count_waitLoginIMTimeout = 1; // the last of the 8 one-second checks
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络异常，请稍后再拨!", ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString());
        // Confirming closes the screen and reports the hang-up reason to the server.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(screen.isFinishing());
        Wait.until(() -> AppTestRunner.server().reportsJson().contains("主叫未登录问题挂断"));
    }

    /** C2: in://video -> video screen with the stored beauty values -> the peer accepts -> both videos shown -> hang up. */
    @Test
    public void outgoingVideoCall() {
        signIn("2");
        // Stored before the call so the video screen's sliders start from them.
        new SharedPrefs("defaultsetting").put("beauty", 60);
        new SharedPrefs("defaultsetting").put("whiten", 30);
        Peer callee = online("1");
        UrlRouter.handleUrl("in://video?userid=" + callee.userid, host());
        CallVideoActivity screen = (CallVideoActivity) open(CallVideoActivity.class);
        // The video screen shows its dialling text in the top bar, not in tv_call_state.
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
        // The two video views can be in either order, so their owners are compared as sets.
        Set<String> shown = new HashSet<>(Arrays.asList(av.getViewByIndex(0).getIdentifier(), av.getViewByIndex(1).getIdentifier()));
        assertEquals(new HashSet<>(Arrays.asList(me.userid, callee.userid)), shown);
        // while a video call is on, the identity check's camera stays shut
        ActivityController<AddIdentityVerifyActivity> verify = Robolectric.buildActivity(AddIdentityVerifyActivity.class).setup();
        controllers.add(verify);
        verify.get().findViewById(R.id.iv_addidentityfront).performClick();
        // Tapping take photo during the call only shows the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takephoto).performClick();
        Wait.until(() -> "视频通话中，无法使用拍照功能!".equals(ShadowToast.getTextOfLatestToast()));

        bottom.hangupView.performClick();
        assertTrue(screen.isFinishing());
        next(callee, "end");
    }

    /** C3: the peer's voice call rings -> answer -> connected; a second caller hears busy; the peer hangs up (C8) and the screen closes. */
    @Test
    public void incomingVoiceCallAnswered() {
        signIn("2");
        Peer caller = online("1");
        // callId 7001, type 1 means a voice call, and the nickname travels in the invite's
        // userInfo.
        invite(caller, 7001, 1, "阿强");
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        assertEquals("正在邀请您进行语音聊天~", text(screen, R.id.tv_call_state));
        assertEquals("阿强", text(screen, R.id.tv_nickname));
        CallAudioBottomView bottom = (CallAudioBottomView) screen.findViewById(R.id.callAudioBottomView);
        // Answering sends the accept signal back to the caller.
        bottom.acceptView.findViewById(R.id.iv_answer).performClick();
        next(caller, "accept");
        Wait.until(() -> screen.isCalling);

        Peer other = online("1");
        // A second video invite while this call is on is answered busy without showing a screen.
        invite(other, 7002, 2, "阿明");
        next(other, "busy");

        // The caller ends the call by the same callId it invited with.
        caller.send(me.userid, "call", "{\"cmd\":\"end\",\"callId\":7001,\"result\":1}");
        Wait.until(() -> {
            // Each check advances 300 ms, so the end handling's delayed steps get to run.
            idleFor(300);
            return screen.isFinishing();
        });
    }

    /** Call screen rules: a second tap on answer sends no second accept; a hang-up within 2 s of answering is ignored. */
    @Test
    public void answerAndHangUpGuards() {
        signIn("2");
        Peer caller = online("1");
        invite(caller, 7401, 1, "阿强");
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        screen.findViewById(R.id.iv_answer).performClick();
        // The second tap must not send a second accept.
        screen.findViewById(R.id.iv_answer).performClick();
        Wait.until(() -> screen.isCalling);
        // Counts "accept" in the polled batch: split on "accept" gives one more part than matches,
        // e.g. "[a accept b]" gives 2 parts, 1 match. The JSON ends in "]", so no trailing part is
        // dropped.
        assertEquals(1, caller.poll("call").toString().split("accept").length - 1);
        View hangup = screen.findViewById(R.id.callAudioBottomView).findViewById(R.id.iv_hangup);
        // Within 2 s of answering the hang-up is ignored and the screen stays.
        hangup.performClick();
        assertFalse(screen.isFinishing());
        Wait.idle(2100); // the guard counts real time
        hangup.performClick();
        assertTrue(screen.isFinishing());
        next(caller, "end");
    }

    /** C3: a video call rings -> quick reply: the peer gets the chosen stored text and the refusal; a voice call -> reject. */
    @Test
    public void incomingCallQuickReplyAndReject() {
        signIn("2");
        SharedPrefs texts = new SharedPrefs("refusemessage");
        // The three stored refusal texts fill the quick-reply buttons in order one, two, three.
        texts.put("refuseone", "在开会");
        texts.put("refusetwo", "晚上再聊");
        texts.put("refusethree", "先送个礼物吧");
        Peer caller = online("1");
        invite(caller, 7101, 2, "阿强");
        CallVideoActivity video = (CallVideoActivity) open(CallVideoActivity.class);
        assertEquals("正在邀请您进行视频聊天~", text(video, R.id.tv_call_state));
        ((CallVideoBottomView) video.findViewById(R.id.callVideoBottomView)).acceptView.quickReplyView.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("在开会", text(popup, R.id.rb_quick1));
        assertEquals("先送个礼物吧", text(popup, R.id.rb_quick3));
        // Choosing a reply rejects the call and sends the chosen text.
        popup.findViewById(R.id.rb_quick2).performClick();
        assertTrue(video.isFinishing());
        next(caller, "reject");
        JsonObject reply = nextIm(caller);
        // The reply message holds the text first and then a custom element whose description is
        // "1".
        assertEquals("晚上再聊", reply.getAsJsonArray("elems").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("1", reply.getAsJsonArray("elems").get(1).getAsJsonObject().get("desc").getAsString());

        invite(caller, 7102, 1, "阿强");
        CallAudioActivity voice = (CallAudioActivity) open(CallAudioActivity.class);
        ((CallAudioBottomView) voice.findViewById(R.id.callAudioBottomView)).acceptView.findViewById(R.id.iv_reject).performClick();
        assertTrue(voice.isFinishing());
        next(caller, "reject");
    }

    /** C3 with the app in the background: the ringing call is announced by a notification and its screen comes up again in front. */
    @Test
    public void incomingCallInBackground() {
        signIn("2");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(home);
        // Paused and stopped, so the app counts as in the background when the invite arrives.
        home.pause().stop(); // the user left the app
        Peer caller = online("1");
        invite(caller, 7201, 1, "阿强");
        // The ringing call is announced by one notification carrying the caller's nickname.
        Wait.until(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("阿强邀请您进行语音聊天", shadowOf(n).getContentText().toString());
        open(CallAudioActivity.class).finish(); // the screen a restricted device does not show yet

        home.restart().resume(); // back in front
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        ((CallAudioBottomView) screen.findViewById(R.id.callAudioBottomView)).acceptView.findViewById(R.id.iv_reject).performClick();
        next(caller, "reject");
        // Rejecting the call also removes its notification.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /** C4: the controls of a connected video call: headset plug, speaker, mute (the peer hears it), camera, beauty panel. */
    @Test
    public void inCallControls() {
        signIn("2");
        Peer callee = online("1");
        CallVideoActivity screen = connectedVideo(callee);
        CallVideoBottomView bottom = (CallVideoBottomView) screen.findViewById(R.id.callVideoBottomView);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone is on once the video call connects.
        assertTrue(audio.isSpeakerphoneOn());
        // state 1 is a headset plugged in, which turns the speaker off; state 0 turns it back on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // 10 ms of looper time lets the broadcast reach the screen's receiver.
        idleFor(10);
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ya_loudspeaker_icon_n, icon(bottom.loudspeakerView));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idleFor(10);
        assertTrue(audio.isSpeakerphoneOn());
        bottom.loudspeakerView.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ya_loudspeaker_icon_n, icon(bottom.loudspeakerView));

        bottom.mutedView.performClick();
        // Muting sends a mic signal with on false to the peer.
        assertFalse(next(callee, "mic").get("on").getAsBoolean());
        assertEquals(R.drawable.ya_muted_icon_s, icon(bottom.mutedView));
        bottom.mutedView.performClick();
        assertTrue(next(callee, "mic").get("on").getAsBoolean());

        bottom.changeCameraView.performClick();
        // Each tap switches the camera id between 0 and 1.
        assertEquals(1, ILVCallManager.getInstance().getCurCameraId());
        bottom.changeCameraView.performClick();
        assertEquals(0, ILVCallManager.getInstance().getCurCameraId());

        bottom.beautyView.performClick();
        assertEquals(View.VISIBLE, bottom.beautySettingLayout.getVisibility());
        bottom.beautySeekBar.setProgress(80);
        // setProgress does not call onStopTrackingTouch, so it is called by hand; the value is
        // saved at that point.
        shadowOf(bottom.beautySeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(bottom.beautySeekBar);
        assertEquals(80, new SharedPrefs("defaultsetting").getInt("beauty", 0));
        bottom.beautyView.performClick();
        assertEquals(View.GONE, bottom.beautySettingLayout.getVisibility());
        hangUp(screen, callee);
    }

    /** C5: minimize a video call: overlay permission asked and granted -> floating window -> a tap opens the call screen again. */
    @Test
    public void minimizeToFloatingWindow() {
        signIn("2");
        Peer callee = online("1");
        CallVideoActivity screen = connectedVideo(callee);
        // With no overlay permission, minimizing opens the system's overlay permission page first.
        ShadowSettings.setCanDrawOverlays(false);
        ((CallVideoBottomView) screen.findViewById(R.id.callVideoBottomView)).packupView.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true); // granted on the system page
        // 600 ms lets the screen notice the grant and show its toast.
        idleFor(600);
        assertEquals("视频最小化,点击继续", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the screen, as on return from the system page, is what finishes it
        // and starts the window service.
        screenController.pause().resume(); // back from the system page
        assertTrue(screen.isFinishing());
        Intent window = started(FloatVideoWindowService.class);
        // The window service is started with type 1000 for this call.
        assertEquals(1000, window.getIntExtra(CallState.EXTRA_WINDOW_TYPE, 0));
        // The service is built from the app's own start intent so it receives the same extras.
        FloatVideoWindowService service = Robolectric.buildService(FloatVideoWindowService.class, window).create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The floating window is the last view the service added to the window manager.
        View floating = windows.get(windows.size() - 1);
        idleFor(2000);
        assertTrue(firstText(floating).startsWith("00:0")); // the call time goes on in the window

        // A down and an up at the same point 50 ms apart reach the window as a tap without
        // movement.
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        CallVideoActivity again = (CallVideoActivity) open(CallVideoActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.callVideoTopView).getVisibility());
        idleFor(1000);
        // The reopened screen shows a duration, not the dialling text, so the same call continues.
        assertTrue(text(again, R.id.tv_top_call_status).startsWith("通话时长:00:0")); // the same call goes on
        hangUp(again, callee);
    }

    /** C6: gifts in a voice call: the server's list (kept in the cache), a chosen gift goes to the peer and flies over the screen; so does the peer's. */
    @Test
    public void giftsInCall() {
        signIn("1");
        SharedPrefs cache = new SharedPrefs("michat_systemsetting");
        // An old cached list with a single gift; the call should replace it with the server's
        // list.
        cache.put("gifts_call", "{\"errno\":0,\"content\":\"\",\"data\":{\"channel\":\"call\",\"gifts\":[{\"giftid\":\"9\",\"name\":\"旧礼物\",\"price\":\"1\"}]}}");
        Peer callee = online("2");
        CallAudioActivity screen = connectedVoice(callee);
        // Waiting for a gift of the new list shows the cache was refreshed before the panel opens.
        Wait.until(() -> cache.getString("gifts_call", "").contains("跑车"));
        screen.findViewById(R.id.callAudioBottomView).findViewById(R.id.iv_sendgifts).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleFor(100); // laid out
        // The new list fits one page, and the old gift is gone from it.
        assertEquals("1/1", text(panel, R.id.gifts_page));
        assertNull(withText(panel, "旧礼物"));
        panel.findViewById(R.id.gifts_send).performClick();
        // Sending with nothing picked only shows a toast.
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        ((View) withText(panel, "香水").getParent()).performClick();
        panel.findViewById(R.id.gifts_send).performClick();
        JsonObject gift = nextIm(callee).getAsJsonArray("elems").get(0).getAsJsonObject();
        // The sent message's description resolves to code 800 and carries the gift's name and
        // image.
        assertEquals(800, MessageCodeResolver.resolveCode(gift.get("desc").getAsString()));
        assertEquals("香水", MessageCodeResolver.readString(gift.get("desc").getAsString(), "gift_name"));
        List<View> flown = new ArrayList<>();
        // Records every view added to the screen's content, which is where flying gifts are
        // placed.
        ViewGroup.OnHierarchyChangeListener recorder = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        };
        ((ViewGroup) screen.findViewById(android.R.id.content)).setOnHierarchyChangeListener(recorder);
        Wait.until(() -> flown.size() == 1);
        assertTrue(flown.get(0) instanceof ChatGiftAnimation);
        // 3 s lets the animation run out before the next gift.
        idleFor(3000);

        JsonObject sent = new JsonObject();
        // The peer's gift reuses the image of the sent one and the same code, 800.
        sent.addProperty("userAction", 800);
        sent.addProperty("gift_url", MessageCodeResolver.readString(gift.get("desc").getAsString(), "gift_url"));
        sent.addProperty("gift_count", 1);
        sent.addProperty("gift_name", "香水");
        callee.send(me.userid, "im", custom(callee.userid, sent.toString()));
        Wait.until(() -> flown.size() == 2);
        idleFor(3000);
        hangUp(screen, callee);
        controllers.remove(screenController);
        // The voice screen is destroyed here so it does not also receive the gifts sent during the
        // video call below.
        screenController.pause().stop().destroy();

        // on video, a gift that comes while another flies: both fly and both go
        CallVideoActivity video = connectedVideo(callee);
        ViewGroup content = (ViewGroup) video.findViewById(android.R.id.content);
        flown.clear();
        content.setOnHierarchyChangeListener(recorder);
        // Two gifts sent back to back, so the second arrives while the first is still flying.
        callee.send(me.userid, "im", custom(callee.userid, sent.toString()));
        callee.send(me.userid, "im", custom(callee.userid, sent.toString()));
        Wait.until(() -> flown.size() == 2);
        idleFor(3000);
        // After 3 s no animation is left on top, so both were removed.
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ChatGiftAnimation);
        hangUp(video, callee);
    }

    /** C7: follow the partner from the video call's top bar: the backend records it and the button goes; the next call hides it; a refusal is shown. */
    @Test
    public void followPartnerFromCall() {
        signIn("2");
        Peer callee = online("1");
        CallVideoActivity screen = connectedVideo(callee);
        View follow = screen.findViewById(R.id.tv_top_follow);
        // The follow button shows because the partner is not yet followed.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Wait.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, follow.getVisibility());
        // The server's record holds exactly this one follow.
        assertTrue(AppTestRunner.server().userJson(me.userid).contains("\"follows\":[\"" + callee.userid + "\"]"));
        hangUp(screen, callee);

        screen = connectedVideo(callee);
        // A later call to the same partner starts with the button hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_top_follow).getVisibility());
        hangUp(screen, callee);

        Peer other = online("1");
        // A follow made straight through the API, so the app does not know of it yet; the tap then
        // gets the server's refusal.
        me.api("/user/follow", "userid", other.userid); // followed on another phone
        screen = connectedVideo(other);
        screen.findViewById(R.id.tv_top_follow).performClick();
        Wait.until(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
        hangUp(screen, other);
    }

    /** C8: signals during a voice call: the system's tips are shown, the video time message (1000) is not this call's, the voice one (1001) ends it. */
    @Test
    public void remoteSignalsDuringCall() {
        signIn("1");
        Peer callee = online("2");
        CallAudioActivity screen = connectedVoice(callee);
        // 1000 is the video call's time message, which this voice call ignores.
        callee.send(me.userid, "im", custom(callee.userid, "{\"userAction\":1000}"));
        // Sent straight through the relay with a fixed sender id rather than from a registered
        // peer.
        Peer.call(null, "/relay/send", "from", "10000", "to", me.userid, "channel", "im", "body",
                custom("10000", "{\"userAction\":803,\"data\":[{\"type\":\"error\",\"content\":\"余额不足，通话即将结束\"}]}"));
        Wait.until(() -> "余额不足，通话即将结束".equals(text(screen, R.id.txt_audio_system_tips)));
        // An error-type tip is shown in pure red.
        assertEquals(Color.rgb(255, 0, 0), ((TextView) screen.findViewById(R.id.txt_audio_system_tips)).getCurrentTextColor());
        assertFalse(screen.isFinishing());

        // The voice call's time message, 1001, ends the call and reports why.
        callee.send(me.userid, "im", custom(callee.userid, "{\"userAction\":1001}"));
        Wait.until(screen::isFinishing);
        next(callee, "end");
        Wait.until(() -> AppTestRunner.server().reportsJson().contains("收到通话时长消息挂断"));
    }

    /** C8: while I dial, the callee answers "not convenient now" (a text flagged 1): a dialog shows it and OK ends the call. */
    @Test
    public void notConvenientReplyWhileDialling() {
        signIn("1");
        Peer callee = online("2");
        UrlRouter.handleUrl("in://voice?userid=" + callee.userid, host());
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        next(callee, "invite");
        JsonObject text = new JsonObject();
        text.addProperty("type", "Text");
        text.addProperty("text", "在开会，晚点回你");
        // A text element followed by a custom element flagged "1" is what marks the reply as not
        // convenient.
        callee.send(me.userid, "im", message(callee.userid, text, customElem("1")));
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("对方暂时不方便接听~", text(dialog.getWindow().getDecorView(), R.id.call_dialog_title));
        assertEquals("在开会，晚点回你", text(dialog.getWindow().getDecorView(), R.id.call_dialog_message));
        dialog.findViewById(R.id.call_dialog_positive).performClick();
        assertTrue(screen.isFinishing());
        next(callee, "end");
    }

    /** C9: an answered call's heart service beats to the caller; when the caller's beats stop, it is off line and the call ends (C8). */
    @Test
    public void callHeartbeat() {
        signIn("2");
        Peer caller = online("1");
        invite(caller, 7301, 1, "阿强");
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        screen.findViewById(R.id.iv_answer).performClick();
        next(caller, "accept");
        Wait.until(() -> screen.isCalling);
        // The heart service is built from the start intent the answering screen issued, so it
        // knows the call.
        ServiceController<CallHeartService> heart = Robolectric.buildService(CallHeartService.class, started(CallHeartService.class))
                .create().startCommand(0, 1);
        idleFor(200);
        String beat = nextIm(caller).getAsJsonArray("elems").get(0).getAsJsonObject().get("desc").getAsString();
        // The beat's description resolves to code 136 and names the room, which is the callId
        // 7301.
        assertEquals(136, MessageCodeResolver.resolveCode(beat));
        assertTrue(MessageCodeResolver.readString(beat, "desc").contains("\"AVRoomID\":7301"));

        // Counting dispatched messages shows the caller's beat reached the app before beats stop.
        Received received = new Received();
        EventBus.getDefault().register(received);
        caller.send(me.userid, "im", custom(caller.userid, "{\"userAction\":136}"));
        Wait.until(() -> received.count > 0);
        EventBus.getDefault().unregister(received);
        // 40 s of looper time with no further beat makes the caller count as offline and ends the
        // call.
        idleFor(40000); // no more beats from the caller
        assertTrue(screen.isFinishing());
        next(caller, "end");
        heart.destroy();
    }

    /**
     * Public, with a public subscriber method, because EventBus finds subscriber methods by
     * reflection.
     */
    public static class Received {
        int count;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(ChatMessageEvent event) {
            count++;
        }
    }

    /**
     * Polling the call inbox once is what makes the backend count this user as online.
     */
    private Peer online(String sex) {
        Peer p = Peer.register(sex);
        p.poll("call");
        return p;
    }

    /**
     * A blank screen used as the router's context, destroyed with the others after the test.
     */
    private Activity host() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(c);
        return c.get();
    }

    // ---- helpers


    /** me (a woman) calls callee on video through in://video; the callee accepts. */
    private CallVideoActivity connectedVideo(Peer callee) {
        // A fresh host per call keeps one call's screen from being the context of the next.
        UrlRouter.handleUrl("in://video?userid=" + callee.userid, host());
        CallVideoActivity screen = (CallVideoActivity) open(CallVideoActivity.class);
        JsonObject invite = next(callee, "invite");
        // 2 s lets the video view finish setting up before the accept arrives.
        idleFor(2000);
        callee.send(me.userid, "call", signal("accept", invite));
        Wait.until(() -> screen.callConnected);
        return screen;
    }

    /** me (a man) calls callee by voice through in://voice; the callee accepts. */
    private CallAudioActivity connectedVoice(Peer callee) {
        UrlRouter.handleUrl("in://voice?userid=" + callee.userid, host());
        CallAudioActivity screen = (CallAudioActivity) open(CallAudioActivity.class);
        callee.send(me.userid, "call", signal("accept", next(callee, "invite")));
        Wait.until(() -> screen.isCalling);
        return screen;
    }

    /**
     * Ends the voice call from its bottom bar and waits for the peer to receive end.
     */
    private static void hangUp(CallAudioActivity screen, Peer peer) {
        screen.findViewById(R.id.callAudioBottomView).findViewById(R.id.iv_hangup).performClick();
        assertTrue(screen.isFinishing());
        next(peer, "end");
    }

    /** An IM message of one custom element, as the app's custom messages are. */
    private static String custom(String from, String json) {
        // A message holding one custom element built from the JSON.
        return message(from, customElem(json));
    }

    /** A custom element whose data and description are the same text. */
    private static JsonObject customElem(String json) {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Custom");
        JsonArray data = new JsonArray();
        // The data array lists the JSON's UTF-8 bytes as signed Java bytes, so any byte above 127
        // is stored as a negative number, e.g. 0xE9 as -23.
        for (byte b : json.getBytes(StandardCharsets.UTF_8)) {
            data.add(b);
        }
        elem.add("data", data);
        elem.addProperty("desc", json);
        return elem;
    }

    /**
     * Wraps the elements as a relay IM message from the given sender.
     */
    private static String message(String from, JsonObject... elems) {
        JsonArray all = new JsonArray();
        for (JsonObject e : elems) {
            all.add(e);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("kind", "msg");
        // nanoTime keeps message ids distinct when two messages are built in one millisecond.
        msg.addProperty("msgId", String.valueOf(System.nanoTime()));
        // The message time is in seconds, not milliseconds.
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        msg.addProperty("sender", from);
        msg.add("elems", all);
        return msg.toString();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text, or null.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void hangUp(CallVideoActivity screen, Peer peer) {
        ((CallVideoBottomView) screen.findViewById(R.id.callVideoBottomView)).hangupView.performClick();
        assertTrue(screen.isFinishing());
        next(peer, "end");
    }

    /** The last start of that service the app asked for. */
    private static Intent started(Class<?> service) {
        Intent found = null;
        // Drains the whole queue of started services and keeps the last start of the wanted class;
        // starts of other services are discarded with it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Text of the first TextView found depth-first, even if it is empty; null when there is none.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static int icon(ImageView v) {
        // The resource the drawable was created from, which tells the button states apart.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The peer calls me: 1 voice, 2 video; its profile (nickname) travels with the invitation. */
    private void invite(Peer from, int callId, int type, String nickname) {
        // The caller's profile is sent as a JSON string inside the invite, with sex fixed to "1".
        JsonObject info = new JsonObject();
        info.addProperty("userid", from.userid);
        info.addProperty("nickname", nickname);
        info.addProperty("sex", "1");
        JsonObject s = new JsonObject();
        s.addProperty("cmd", "invite");
        s.addProperty("callId", callId);
        s.addProperty("callType", type);
        s.addProperty("userInfo", info.toString());
        // Time in seconds, as the app reads invite times.
        s.addProperty("time", System.currentTimeMillis() / 1000);
        from.send(me.userid, "call", s.toString());
    }

    /** Waits for the next IM message in the peer's inbox. */
    private static JsonObject nextIm(Peer peer) {
        final JsonArray[] got = new JsonArray[1];
        // Polls until the inbox returns something, then parses the first message's body; any
        // further messages in that poll are not kept.
        Wait.until(() -> (got[0] = peer.poll("im")).size() > 0);
        return new JsonParser().parse(got[0].get(0).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
    }

    /**
     * A signal carrying only the command and the callId copied from the given one.
     */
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
            // Scans each poll for the first match; entries after it in the same poll are not kept
            // either.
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

    private Activity open(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        // Started intents of other screens are popped and dropped while waiting for one of the
        // wanted class.
        Wait.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        // Built from the app's own start intent so the screen receives the call extras.
        screenController = Robolectric.buildActivity(type, started[0]).setup();
        controllers.add(screenController);
        return screenController.get();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
