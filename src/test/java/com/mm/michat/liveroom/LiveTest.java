/*
 * Drives the live-room features end to end under Robolectric. Each test signs a user in through
 * Session, builds real activities, fragments and services, taps their views, and then checks two
 * things: the screen (views, dialogs, toasts, started intents) and the test server's state, read
 * through LiveKit and AppTestRunner.server(). The shared helpers work like this: openLiveTab
 * reaches the live tab by tapping the home tabs, waitInLiveTab prepares a host and starts a wait,
 * and slots turns the audience grid into one comparable string. LiveFloatPosition,
 * MiChatApplication.callStatus and the room flag of LiveRoomController are statics that outlive a
 * test, so the tests set and reset them themselves.
 */
package com.mm.michat.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.ui.activity.CallVideoActivity;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.fragment.LiveTakeTwoAudiceFragment;
import com.mm.michat.liveroom.fragment.LiveVideoFragment;
import com.mm.michat.liveroom.model.LiveTakeTwoHeart;
import com.mm.michat.liveroom.service.FloatLiveWindowsService;
import com.mm.michat.liveroom.service.LiveTakeTwoService;
import com.mm.michat.liveroom.ui.LiveTakeTwoActivity;
import com.mm.michat.liveroom.view.RecordVoiceMemoDialog;
import com.mm.michat.personal.ui.activity.AboutActivity;
import com.mm.michat.personal.ui.activity.AddIdentityVerifyActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import unnamed.DimenUtils;
import unnamed.FreePriceConfig;
import unnamed.LiveFloatPosition;
import unnamed.LiveRoomController;
import unnamed.SysParamLoader;

/** L1-L6: women wait in live rooms for paid video calls, men pick one of those waiting. */
@RunWith(AppTestRunner.class)
public class LiveTest {

    /**
     * Runs before every test. It grants the camera, microphone, phone state, location and storage
     * permissions the live screens ask for, and allows drawing overlays again. The floating-window
     * tests need overlays, and the one test that refuses them does so only for itself.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The live tab of the main screen, reached the way a user does: the app starts on 首页, then 视频聊. */
    static LiveVideoFragment openLiveTab(HomeActivity home) {
        // Lets the home screen finish its startup work before the tap. Tab index 2 is the live
        // tab; the 300 ms pass gives its fragment time to attach before LiveKit.fragment looks it
        // up.
        Wait.idle(200);
        LiveKit.tapTab(home, R.id.home_tabs, 2);
        LiveKit.pass(300);
        return LiveKit.fragment(home, LiveVideoFragment.class);
    }

    /** L1: start in the live tab -> room -> entry report (-99, -4 as coded) -> heartbeat -> float window -> leave. */
    @Test
    public void hostWaitsInTheLiveTab() {
        // The host signs in as a user of kind "2". A user of kind "1" is registered only to look
        // at her stream from the man's side.
        Peer me = Session.signIn("2");
        Peer man = Peer.register("1");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the live view to register its orientation listener. The
        // count of 1 checked below means a rebuilt view did not add a second listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openLiveTab(home).getView();
        // the live view, built and then built again for the start screen, follows the phone's
        // orientation with one listener
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // the fee men pay her, from the server
        Wait.until(() -> "18聊币/分钟".equals(((TextView) root.findViewById(R.id.txt_price)).getText().toString()));
        // first run: the full-screen guide, a tap shows the start button
        assertEquals(View.GONE, root.findViewById(R.id.btn_start).getVisibility());
        // The guide covers the start screen on first run; tapping it is what makes btn_start
        // visible.
        root.findViewById(R.id.img_full_guide).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_start).getVisibility());

        // no voice signature: the server refuses with -99, the dialog offers to record one
        root.findViewById(R.id.btn_start).performClick();
        // awaitDialog blocks until a dialog with this text shows. Its cancel button is labelled
        // 继续坐等, so cancelling keeps her on the start screen.
        Dialog voice = LiveKit.awaitDialog("请先设置语音签名");
        assertEquals("继续坐等", LiveKit.text(voice, R.id.btn_dialog_cancel));
        voice.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming opens RecordVoiceMemoDialog. Cancelling it records nothing, and because the
        // start was refused, LiveRoomController still reports no room entered.
        Dialog record = LiveKit.latestDialog();
        assertTrue(record instanceof RecordVoiceMemoDialog);
        record.findViewById(R.id.btn_record_cancel).performClick();
        assertFalse(LiveRoomController.getInstance().isEnterRoom());

        // not verified: -4, "去认证" opens the verification screen
        LiveKit.voiceSign(me);
        // LiveKit.voiceSign gives her a signature on the server, so the same start now passes the
        // -99 check and stops at the next one.
        root.findViewById(R.id.btn_start).performClick();
        Dialog verify = LiveKit.awaitDialog("请先完成身份认证");
        assertEquals("去认证", LiveKit.text(verify, R.id.btn_dialog_confirm));
        verify.findViewById(R.id.btn_dialog_confirm).performClick();
        // getNextStartedActivity takes the oldest started intent not yet taken. Here it must be
        // the verification screen opened by 去认证.
        assertEquals(AddIdentityVerifyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // verified: the wait starts, the heartbeat service runs, men see her stream
        LiveKit.submitVerify(me);
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.awaitToast("开启坐等成功");
        // The room id the app stored when the wait started. The heartbeat intent and the man's
        // play address must both carry it.
        String room = String.valueOf(LiveConstants.liveTakeTwoRoomId);
        Intent heart = LiveKit.startedService(LiveTakeTwoService.class);
        // The heartbeat intent carries a LiveTakeTwoHeart parcelable under heartExtraKey, and its
        // roomId must be the room just entered.
        assertEquals(room, ((LiveTakeTwoHeart) heart.getParcelableExtra(LiveTakeTwoService.heartExtraKey)).roomId);
        // The man's view of her stream: the server gives him an address ending in
        // /live/<room>.flv, which answers 200 while she waits.
        String url = LiveKit.playUrl(man, me.userid);
        assertTrue(url, url.endsWith("/live/" + room + ".flv"));
        assertEquals(200, LiveKit.status(url));

        // another tab: the wait goes on in the floating window
        LiveKit.tapTab(home, R.id.home_tabs, 0);
        // Leaving the live tab for tab 0 while waiting does not end the wait; it hands it to
        // FloatLiveWindowsService.
        LiveKit.pass(100);
        Intent floating = LiveKit.startedService(FloatLiveWindowsService.class);
        assertNotNull(floating);

        // its close button ends the wait: exit reported, stream gone
        Robolectric.buildService(FloatLiveWindowsService.class, floating).create().startCommand(0, 1);
        // The service was built and started by hand from the recorded intent just above, because
        // Robolectric only records startService calls. The window it adds is what
        // LiveKit.floatingWindow returns.
        LiveKit.floatingWindow().findViewById(R.id.img_close).performClick();
        LiveKit.awaitToast("退出坐等成功");
        // After the close the man gets no address, the old one answers 404, and LiveRoomController
        // reports the room left.
        assertEquals(null, LiveKit.playUrl(man, me.userid));
        assertEquals(404, LiveKit.status(url));
        assertFalse(LiveRoomController.getInstance().isEnterRoom());
        // Both the heartbeat service and the floating-window service must have been asked to stop.
        List<String> stopped = LiveKit.stoppedServices();
        assertTrue(stopped.contains(LiveTakeTwoService.class.getName()));
        assertTrue(stopped.contains(FloatLiveWindowsService.class.getName()));
    }

    /** L2: in the live tab, record a voice signature, upload it, set it, play it. */
    @Test
    public void hostRecordsAndPlaysHerVoiceSignature() throws Exception {
        Peer me = Session.signIn("2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openLiveTab(home).getView();
        // With no signature yet the tab shows the "no voice memo" row, and tapping it opens the
        // record dialog.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_voice_memo).getVisibility());
        root.findViewById(R.id.layout_no_voice_memo).performClick();
        Dialog record = LiveKit.latestDialog();

        // a tap right after the start is too short to keep
        record.findViewById(R.id.btn_record).performClick();
        // The record button toggles. Stopping 400 ms after the start is below the shortest length
        // kept, so a toast shows and the dialog stays open for another try.
        LiveKit.pass(400);
        record.findViewById(R.id.btn_record).performClick();
        assertEquals("录音时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isShowing());

        // three seconds of voice: uploaded and set as the signature
        record.findViewById(R.id.btn_record).performClick();
        // LiveKit.speak feeds these bytes as recorded sound. After 3.1 s the timer reads 3" and
        // the next tap stops and uploads the clip.
        LiveKit.speak("voice".getBytes("UTF-8"));
        LiveKit.pass(3100);
        assertEquals("3\"", LiveKit.text(record, R.id.txt_record_time));
        record.findViewById(R.id.btn_record).performClick();
        // The stop closes the dialog. The upload's success then shows the "yes" row in place of
        // the "no" row.
        assertFalse(record.isShowing());
        LiveKit.awaitToast("设置语音签名成功");
        Wait.until(() -> root.findViewById(R.id.layout_yes_voice_memo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.layout_no_voice_memo).getVisibility());
        // The server's copy of her user record holds the duration as the string "3", and in
        // memosound the clip's address, which must be served (200).
        String mine = AppTestRunner.server().userJson(me.userid);
        assertTrue(mine, mine.contains("\"memosoundtime\":\"3\""));
        String url = new JsonParser().parse(mine).getAsJsonObject().get("memosound").getAsString();
        assertEquals(200, LiveKit.status(url));
        // The tab shows the duration in the same form as the record timer, 3".
        assertEquals("3\"", ((TextView) root.findViewById(R.id.txt_voice_momo_duration)).getText().toString());

        // play: the icon animates until the clip ends
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AnimationDrawable playing = (AnimationDrawable) root.findViewById(R.id.img_play_voice_memo).getBackground();
        root.findViewById(R.id.layout_play).performClick();
        LiveKit.pass(200);
        // At 200 ms the clip plays and the icon animates. 3500 ms later playback is past the 3000
        // ms length, so the animation has stopped.
        assertTrue(playing.isRunning());
        LiveKit.pass(3500);
        assertFalse(playing.isRunning());
    }

    /** L6: the heartbeat service tells the system account through IM, every 10 s, that the host waits in her room. */
    @Test
    public void heartbeatGoesEveryTenSeconds() {
        Peer me = Session.signIn("2");
        // Read once with an empty room id before any beat is sent; the counts checked below are
        // for room 4242 only.
        LiveKit.heartbeats(me.userid, "");
        LiveTakeTwoHeart heart = new LiveTakeTwoHeart();
        heart.userId = me.userid;
        heart.roomId = "4242";
        // The heart extra is built by hand, so only the service runs, with no room screen behind
        // it.
        ServiceController<LiveTakeTwoService> service = Robolectric.buildService(LiveTakeTwoService.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTakeTwoService.class).putExtra(LiveTakeTwoService.heartExtraKey, heart));
        service.create().startCommand(0, 1);
        // The first beat must come within 3 s of the start.
        Wait.until(() -> LiveKit.heartbeats(me.userid, "4242") == 1, 3000);
        long first = System.currentTimeMillis();
        Wait.until(() -> LiveKit.heartbeats(me.userid, "4242") == 1, 12000);
        // The second wait's elapsed time is the measured period. A 10 s beat passes the check 8000
        // < period < 12500.
        long period = System.currentTimeMillis() - first;
        assertTrue("period " + period, period > 8000 && period < 12500);
        service.destroy();
    }

    /** A verified host with a voice signature who starts waiting in the live tab. */
    static HomeActivity waitInLiveTab(Peer me) {
        // Signature and verification are set on the server before the screen is built, so the
        // start passes both server checks.
        LiveKit.voiceSign(me);
        LiveKit.submitVerify(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openLiveTab(home).getView();
        // The full-screen guide shows only on a first run, so it is tapped only when visible;
        // otherwise btn_start is already shown.
        if (root.findViewById(R.id.img_full_guide).getVisibility() == View.VISIBLE) {
            root.findViewById(R.id.img_full_guide).performClick();
        }
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.awaitToast("开启坐等成功");
        return home;
    }

    /** L5: the floating window of a wait: dragged where the finger takes it, tapped back to the full-screen room. */
    @Test
    public void floatingWindowDragsAndTapsBackToTheRoom() {
        Peer me = Session.signIn("2");
        Peer man = Peer.register("1");
        HomeActivity home = waitInLiveTab(me);
        // Tab 3 is not the live tab, so the running wait moves into the floating window.
        LiveKit.tapTab(home, R.id.home_tabs, 3);
        LiveKit.pass(100);
        // LiveFloatPosition keeps the last drop place across windows. Zero means no saved place,
        // and the window then opens at its default of 16, 280, as asserted below.
        LiveFloatPosition.lastX = 0;
        LiveFloatPosition.lastY = 0;
        // Built from the intent the tab switch recorded, so the window belongs to this wait.
        ServiceController<FloatLiveWindowsService> service = Robolectric.buildService(FloatLiveWindowsService.class,
                LiveKit.startedService(FloatLiveWindowsService.class)).create().startCommand(0, 1);
        View window = LiveKit.floatingWindow();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(16, at.x);
        assertEquals(280, at.y);

        // a drag moves it with the finger and opens nothing
        View top = window.findViewById(R.id.txt_top);
        // A drag from (100,400) to (160,520) moves the window by dx 60 and dy 120: 16+60 = 76 and
        // 280+120 = 400. Because the finger moved, the up event opens no room screen.
        LiveKit.touch(top, MotionEvent.ACTION_DOWN, 100, 400);
        LiveKit.touch(top, MotionEvent.ACTION_MOVE, 130, 450);
        LiveKit.touch(top, MotionEvent.ACTION_MOVE, 160, 520);
        LiveKit.touch(top, MotionEvent.ACTION_UP, 160, 520);
        LiveKit.pass(100);
        at = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(76, at.x);
        assertEquals(400, at.y);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The drop place is saved in LiveFloatPosition;
        // floatingWindowKeepsItsPlaceAndWaitsOutACall checks that a new window opens there.
        assertTrue(LiveFloatPosition.lastX != 0 && LiveFloatPosition.lastY != 0);

        // a tap ends the tab's wait and opens the full-screen room
        LiveKit.touch(top, MotionEvent.ACTION_DOWN, 160, 520);
        LiveKit.touch(top, MotionEvent.ACTION_UP, 160, 520);
        LiveKit.pass(500);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveTakeTwoActivity.class.getName(), room.getComponent().getClassName());
        LiveKit.awaitToast("退出坐等成功");
        assertEquals(null, LiveKit.playUrl(man, me.userid));
        assertTrue(LiveKit.stoppedServices().contains(FloatLiveWindowsService.class.getName()));
        // After the service is destroyed its window is no longer found, so floatingWindow()
        // returns null.
        service.destroy();
        assertEquals(null, LiveKit.floatingWindow());
    }

    /** L3: the full-screen wait: guide, room, push, entry report, beauty, camera switch, tabs and the exit dialog. */
    @Test
    public void fullScreenWait() {
        // Both server checks are met in advance, so the full-screen start succeeds.
        Peer me = Session.signIn("2");
        Peer man = Peer.register("1");
        LiveKit.voiceSign(me);
        LiveKit.submitVerify(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Built directly rather than through the home tabs. The room is entered during setup,
        // before any start, and the beauty button stays hidden until the wait starts.
        ActivityController<LiveTakeTwoActivity> controller = Robolectric.buildActivity(LiveTakeTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTakeTwoActivity.class)).setup();
        LiveTakeTwoActivity room = controller.get();
        LiveKit.pass(300);
        assertTrue(LiveRoomController.getInstance().isEnterRoom());
        assertEquals(View.GONE, room.findViewById(R.id.img_beatiful).getVisibility());
        // The price line ends with /分钟 whatever amount the server sends.
        assertTrue(((TextView) room.findViewById(R.id.txt_price)).getText().toString().endsWith("/分钟"));

        // the guide's start: push, entry report with the stream's address, heartbeat
        room.findViewById(R.id.btn_start).performClick();
        LiveKit.pass(500);
        assertEquals(null, room.findViewById(R.id.btn_start));
        LiveKit.awaitToast("开启坐等成功");
        String stream = LiveKit.playUrl(man, me.userid);
        assertEquals("rtmp://127.0.0.1/live/" + LiveConstants.liveTakeTwoRoomId, stream);
        assertNotNull(LiveKit.startedService(LiveTakeTwoService.class));

        // beauty panel and levels, camera switch
        room.findViewById(R.id.img_beatiful).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.layout_beauty_setting).getVisibility());
        SeekBar beauty = (SeekBar) room.findViewById(R.id.qav_beauty_progress);
        beauty.setProgress(60);
        shadowOf(beauty).getOnSeekBarChangeListener().onStopTrackingTouch(beauty);
        LiveKit.pass(50);
        assertEquals("美颜度:60", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.img_beatiful).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.layout_beauty_setting).getVisibility());
        LiveKit.pass(50);
        // Camera ids here are 0 and 1, so a switch turns camera into 1 - camera: 0 becomes 1, and
        // 1 becomes 0.
        int camera = ILiveRoomManager.getInstance().getCurCameraId();
        room.findViewById(R.id.img_switch_camera).performClick();
        assertEquals(1 - camera, ILiveRoomManager.getInstance().getCurCameraId());

        // another tab asks first; 返回 stays
        LiveKit.tapTab(room, R.id.bottomCommonTabsIndicator, 3);
        Dialog end = LiveKit.latestDialog();
        assertTrue(end.isShowing());
        end.findViewById(R.id.btn_back).performClick();
        assertFalse(end.isShowing());
        assertFalse(room.isFinishing());
        // 退出 leaves: the main screen shows the tab picked, the exit is reported
        LiveKit.tapTab(room, R.id.bottomCommonTabsIndicator, 4);
        assertTrue(end.isShowing());
        end.findViewById(R.id.btn_exit).performClick();
        assertTrue(room.isFinishing());
        // The lifecycle is driven to destroy before the exit toast and the stopped heartbeat
        // service are checked.
        controller.pause().stop().destroy();
        LiveKit.pass(500);
        assertEquals(4, HomeActivity.location);
        LiveKit.awaitToast("退出坐等成功");
        assertEquals(null, LiveKit.playUrl(man, me.userid));
        assertTrue(LiveKit.stoppedServices().contains(LiveTakeTwoService.class.getName()));
    }

    /** The nicknames the two slots of the audience grid show, "" for a slot that shows nobody. */
    static String slots(View root) {
        // Builds "first|second". A slot counts as showing a host only when both its nickname and
        // its video view are visible; otherwise its part is empty. For example, an empty first
        // slot and host 2002 in the second gives "|用户2002".
        StringBuilder b = new StringBuilder();
        int[][] ids = {{R.id.txt_nickname1, R.id.video_view1}, {R.id.txt_nickname2, R.id.video_view2}};
        for (int[] id : ids) {
            TextView nick = (TextView) root.findViewById(id[0]);
            boolean shown = nick.getVisibility() == View.VISIBLE && root.findViewById(id[1]).getVisibility() == View.VISIBLE;
            // id != ids[0] compares array references, so it is true for the second pair only and
            // the separator goes only between the two parts.
            b.append(id != ids[0] ? "|" : "").append(shown ? nick.getText() : "");
        }
        return b.toString();
    }

    /** L4: a man sees two waiting hosts, a host who leaves is replaced, a tap and the price lead to a paid video call. */
    @Test
    public void manPicksAWaitingHost() throws Exception {
        // LiveKit.host starts a host waiting in the given room. The grid must show 1001 in the
        // first slot and 1002 in the second.
        Peer a = LiveKit.host("1001");
        Peer b = LiveKit.host("1002");
        Peer me = Session.signIn("1");
        // The system parameters are loaded, and the test waits until FreePriceConfig holds a price
        // other than "0" before the home screen is built.
        new SysParamLoader().load(true, null);
        Wait.until(() -> !"0".equals(FreePriceConfig.getInstance().getFreePrice()));
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        // the IM service the app has started hears the calls
        ServiceController<IMEventService> imService =
                Robolectric.buildService(IMEventService.class, LiveKit.startedService(IMEventService.class)).create();
        // The IM service is built from the intent the app recorded, so the call signals sent to
        // the man below reach this app.
        Wait.idle(200);
        LiveKit.tapTab(home, R.id.home_tabs, 2);
        LiveKit.pass(300);
        // The man's live tab holds LiveTakeTwoAudiceFragment, the audience grid, rather than the
        // host's LiveVideoFragment.
        View root = LiveKit.fragment(home, LiveTakeTwoAudiceFragment.class).getView();

        // once per install: the free minutes
        Dialog free = LiveKit.dialogSaying("分钟免费视频聊时长");
        assertEquals("3分钟免费视频聊时长", LiveKit.text(free, R.id.txt_dialog_message));
        free.findViewById(R.id.btn_dialog_confirm).performClick();
        // Each poll advances the main looper by 50 ms before reading the slots, giving the grid
        // time to fill.
        Wait.until(() -> { LiveKit.pass(50); return slots(root).equals("用户" + a.userid + "|用户" + b.userid); });
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_grid).getVisibility());

        // a host leaves: her stream is gone, the next waiting host takes her slot
        Peer c = LiveKit.host("1003");
        a.api("/live/exit", "type", "pop", "userid", a.userid, "roomid", "1001");
        Wait.until(() -> { LiveKit.pass(200); return slots(root).equals("用户" + c.userid + "|用户" + b.userid); }, 20000);

        // her voice intro: too quiet first, then it plays
        String voice = new JsonParser().parse(AppTestRunner.server().userJson(c.userid)).getAsJsonObject().get("memosound").getAsString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // At volume 0 the play button shows only the 请调大音量后播放 toast. At 5 it plays: the icon is
        // live_voice_play1 while playing and live_voice_play2 once the 2000 ms clip is over, 2600
        // ms later.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        root.findViewById(R.id.play_voice1).performClick();
        assertEquals("请调大音量后播放", LiveKit.toast());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View status = root.findViewById(R.id.img_play_voice_status1);
        root.findViewById(R.id.play_voice1).performClick();
        LiveKit.pass(100);
        assertEquals(R.drawable.live_voice_play1, shadowOf(status.getBackground()).getCreatedFromResId());
        LiveKit.pass(2500);
        assertEquals(R.drawable.live_voice_play2, shadowOf(status.getBackground()).getCreatedFromResId());

        // a tap shows her price; confirming calls her (video, in live mode)
        c.poll("call");
        root.findViewById(R.id.video_view1).performClick();
        Dialog price = LiveKit.latestDialog();
        // The price dialog names the host of slot 1, which is c now that she has taken a's place.
        assertEquals("用户" + c.userid, LiveKit.text(price, R.id.txt_dialog_nickname));
        price.findViewById(R.id.btn_dialog_confirm).performClick();
        // The call screen is set up from the intent the confirm started, so it sends the invite
        // that LiveKit.signal reads below.
        Intent call = LiveKit.startedActivity(CallVideoActivity.class);
        ActivityController<CallVideoActivity> callScreen = Robolectric.buildActivity(CallVideoActivity.class, call).setup();

        // she was taken by another man first: her phone answers busy, the tab offers to follow her
        JsonObject invite = LiveKit.signal(c, "invite");
        JsonObject busy = new JsonObject();
        busy.addProperty("cmd", "busy");
        busy.addProperty("callId", invite.get("callId").getAsInt());
        c.send(me.userid, "call", busy.toString());
        LiveKit.awaitDialog("下手太慢，被抢走了").findViewById(R.id.btn_dialog_confirm).performClick();
        LiveKit.awaitToast("关注成功");
        // The man's server record lists c's id, quoted, in follows.
        assertTrue(new JsonParser().parse(AppTestRunner.server().userJson(me.userid)).getAsJsonObject()
                .getAsJsonArray("follows").toString().contains("\"" + c.userid + "\""));

        // Leaving the live tab and sending b and c out of their rooms leaves no host waiting from
        // this test.
        LiveKit.tapTab(home, R.id.home_tabs, 0);
        b.api("/live/exit", "type", "pop", "userid", b.userid, "roomid", "1002");
        c.api("/live/exit", "type", "pop", "userid", c.userid, "roomid", "1003");
        // what this test opened hears no later test's messages
        callScreen.pause().stop().destroy();
        homeScreen.pause().stop().destroy();
        imService.destroy();
    }

    /** L4 rules: a host listed again waits once; slots keep their hosts; the grid stops with its screen. */
    @Test
    public void audienceSlotsKeepTheirHosts() {
        // Three hosts wait but the grid has two slots, so a and b fill them and c is not shown.
        Peer a = LiveKit.host("2001");
        Peer b = LiveKit.host("2002");
        Peer c = LiveKit.host("2003");
        Session.signIn("1");
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        Wait.idle(200);
        LiveKit.tapTab(home, R.id.home_tabs, 2);
        View root = LiveKit.fragment(home, LiveTakeTwoAudiceFragment.class).getView();
        Wait.until(() -> { LiveKit.pass(50); return slots(root).equals("用户" + a.userid + "|用户" + b.userid); });
        // c waits while the list is asked for again; then a and b leave while he is on another tab
        Wait.idle(11000);
        LiveKit.tapTab(home, R.id.home_tabs, 0);
        a.api("/live/exit", "type", "pop", "userid", a.userid, "roomid", "2001");
        b.api("/live/exit", "type", "pop", "userid", b.userid, "roomid", "2002");
        LiveKit.tapTab(home, R.id.home_tabs, 2);
        // Back on the tab, c takes the first slot and the second stays empty. Even 500 ms later
        // the string is exactly "用户c|", so c, listed again, is placed once and not in both slots.
        Wait.until(() -> { LiveKit.pass(50); return slots(root).contains("用户" + c.userid); }, 15000);
        LiveKit.pass(500);
        assertEquals("用户" + c.userid + "|", slots(root));

        // d fills the free slot; c leaves: her slot waits empty, also after he comes back to the tab
        Peer d = LiveKit.host("2004");
        Wait.until(() -> { LiveKit.pass(50); return slots(root).equals("用户" + c.userid + "|用户" + d.userid); }, 15000);
        c.api("/live/exit", "type", "pop", "userid", c.userid, "roomid", "2003");
        Wait.until(() -> { LiveKit.pass(200); return slots(root).equals("|用户" + d.userid); });
        // Leaving the tab and coming back must keep the first slot empty, not move d into it.
        LiveKit.tapTab(home, R.id.home_tabs, 0);
        LiveKit.tapTab(home, R.id.home_tabs, 2);
        Wait.until(() -> { LiveKit.pass(50); return slots(root).contains("用户" + d.userid); });
        assertEquals("|用户" + d.userid, slots(root));

        // nobody waits: the grid and the notice take turns until the screen is gone (another one shows)
        d.api("/live/exit", "type", "pop", "userid", d.userid, "roomid", "2004");
        View none = root.findViewById(R.id.layout_no_user);
        Wait.until(() -> { LiveKit.pass(200); return none.getVisibility() == View.VISIBLE; }, 20000);
        // Another activity goes on top before the home screen is destroyed. 6 s later the notice
        // is unchanged, so the grid stopped switching with its screen.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        homeScreen.pause().stop().destroy();
        Wait.idle(6000);
        assertEquals(View.VISIBLE, none.getVisibility());
        about.pause().stop().destroy();
    }

    /** Live tab rules: no wait during a call; without the overlay permission leaving the tab ends the wait. */
    @Test
    public void liveTabRefusesDuringACallAndWithoutOverlayPermission() {
        Peer me = Session.signIn("2");
        Peer man = Peer.register("1");
        LiveKit.voiceSign(me);
        LiveKit.submitVerify(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openLiveTab(home).getView();
        root.findViewById(R.id.img_full_guide).performClick();
        // callStatus 1 marks a call in progress. It is set back to 0 right after the click, so the
        // static is cleared before any assertion can fail.
        MiChatApplication.callStatus = 1;
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.pass(300);
        MiChatApplication.callStatus = 0;
        assertEquals("当前正在通话中，无法使用视频聊", ShadowToast.getTextOfLatestToast());
        assertFalse(LiveRoomController.getInstance().isEnterRoom());

        // With no call the same start succeeds. Once overlays are refused, leaving for tab 1 ends
        // the wait instead of starting FloatLiveWindowsService.
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.awaitToast("开启坐等成功");
        ShadowSettings.setCanDrawOverlays(false);
        LiveKit.tapTab(home, R.id.home_tabs, 1);
        LiveKit.awaitToast("退出坐等成功");
        assertEquals(null, LiveKit.playUrl(man, me.userid));
        assertFalse(LiveRoomController.getInstance().isEnterRoom());
        assertEquals(null, LiveKit.startedService(FloatLiveWindowsService.class));
        // The app then asks for the overlay permission. Confirming starts the settings screen by
        // action, so startedActivity(null) takes it without a class.
        Dialog ask = LiveKit.awaitDialog("需要开启您的悬浮框权限");
        ask.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, LiveKit.startedActivity(null).getAction());
    }

    /** Full-screen rule: a refusal outside -1..99 (here -4, not verified) is a toast; the screen stays, no heartbeat. */
    @Test
    public void fullScreenRefusalIsAToast() {
        // Signed in with a voice signature but no verification, so the full-screen start is
        // refused as not verified and shows a toast with its own wording.
        Peer me = Session.signIn("2");
        LiveKit.voiceSign(me);
        ActivityController<LiveTakeTwoActivity> controller = Robolectric.buildActivity(LiveTakeTwoActivity.class).setup();
        LiveKit.pass(300);
        controller.get().findViewById(R.id.btn_start).performClick();
        LiveKit.awaitToast("开启视频聊前请先完成身份认证");
        assertFalse(controller.get().isFinishing());
        assertEquals(null, LiveKit.startedService(LiveTakeTwoService.class));
        // Teardown leaves the room: after destroy, LiveRoomController reports no room entered.
        controller.pause().stop().destroy();
        assertFalse(LiveRoomController.getInstance().isEnterRoom());
    }

    /** L3 rule: the guide's start tapped before the room is ready starts the wait once it is. */
    @Test
    public void fullScreenStartTappedBeforeTheRoomIsReady() {
        Peer me = Session.signIn("2");
        LiveKit.voiceSign(me);
        LiveKit.submitVerify(me);
        // Only create has run, so the tap lands before start and resume. The wait must still start
        // once the rest of the lifecycle runs.
        ActivityController<LiveTakeTwoActivity> controller = Robolectric.buildActivity(LiveTakeTwoActivity.class).create();
        controller.get().findViewById(R.id.btn_start).performClick();
        controller.start().resume().visible();
        LiveKit.awaitToast("开启坐等成功");
        assertNotNull(LiveKit.startedService(LiveTakeTwoService.class));
        // Tearing the room down ends the wait, shown by the exit toast.
        controller.pause().stop().destroy();
        LiveKit.awaitToast("退出坐等成功");
    }

    /** Floating window rules: it comes back where it was dropped; no tap-back to the room during a call. */
    @Test
    public void floatingWindowKeepsItsPlaceAndWaitsOutACall() {
        Session.signIn("2");
        // With a saved place of (200,500), a new window opens at x 200 and at y 500 minus the
        // status bar height. With a 24 px bar, for example, y is 476.
        LiveFloatPosition.lastX = 200;
        LiveFloatPosition.lastY = 500;
        ServiceController<FloatLiveWindowsService> service = Robolectric.buildService(FloatLiveWindowsService.class).create().startCommand(0, 1);
        View window = LiveKit.floatingWindow();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(200, at.x);
        assertEquals(500 - DimenUtils.getStatusBarHeight(), at.y);
        // During a call (callStatus 1) a tap on the window starts no activity. callStatus is reset
        // before the assertion.
        MiChatApplication.callStatus = 1;
        View top = window.findViewById(R.id.txt_top);
        LiveKit.touch(top, MotionEvent.ACTION_DOWN, 10, 10);
        LiveKit.touch(top, MotionEvent.ACTION_UP, 10, 10);
        LiveKit.pass(100);
        MiChatApplication.callStatus = 0;
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        service.destroy();
        // Destroying the service takes its window away.
        assertEquals(null, LiveKit.floatingWindow());
        // LiveFloatPosition is static, so the saved place is cleared for later tests.
        LiveFloatPosition.lastX = 0;
        LiveFloatPosition.lastY = 0;
    }
}
